/*
 * Activation screen. The user enters a name and a mobile number, and doValidate checks that
 * neither is empty. The form then fades to a spinner while doActivate posts both fields to the
 * configured server URL plus "/api/object/activate/" and the mobile number. The OkHttp callbacks
 * read a JSON reply. On success with a result id, the mobile number is stored as the device code,
 * and the interval, start time and end time go into Config. The callbacks report through
 * processCompleted, which either opens MainActivity or shows the message and restores the form.
 */
package com.alnolin.g5.android.location.providers.activate.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alnolin.g5.android.location.MainActivity;
import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.g5.android.location.util.Log;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

public class ActivateActivity extends AppCompatActivity {
    /**
     * showProgress swaps these two, so only one of them stays visible once its animation ends.
     */
    private View viewActivateForm, viewProgress;

    private EditText textUserName, textMobile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate);
        // Set up the activate form.
        textUserName = findViewById(R.id.user_name);
        textMobile = findViewById(R.id.mobile);
        Button buttonActivate = findViewById(R.id.activate_submit_button);
        Button buttonCancel = findViewById(R.id.activate_cancel_button);
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonActivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doValidate();
            }
        });

        viewActivateForm = findViewById(R.id.activate_form);
        viewProgress = findViewById(R.id.activate_progress);
    }

    private void doValidate() {
        // Errors from the previous attempt are cleared first, so a field that is now filled loses
        // its mark.
        textUserName.setError(null);
        textMobile.setError(null);
        // Store values at the time of the activation attempt.
        String userName = textUserName.getText().toString();
        String mobile = textMobile.getText().toString();

        // Both fields are checked before deciding, so both can show an error at once.
        boolean cancel = false;
        View focusView = null;

        // Check that a user name was entered.
        if (TextUtils.isEmpty(userName)) {
            textUserName.setError(getString(R.string.prompt_username_is_empty));
            focusView = textUserName;
            cancel = true;
        }

        // Check that a mobile number was entered.
        if (TextUtils.isEmpty(mobile)) {
            textMobile.setError(getString(R.string.prompt_mobile_is_empty));
            focusView = textMobile;
            cancel = true;
        }

        if (cancel) {
            // There was an error; don't attempt activation and focus the last
            // form field with an error.
            focusView.requestFocus();
        } else {
            // The form is hidden before the request, so the button cannot be pressed again until
            // processCompleted restores it.
            showProgress(true);
            doActivate(userName, mobile);
        }
    }

    private void showProgress(final boolean show) {
        // On Honeycomb MR2 we have the ViewPropertyAnimator APIs, which allow
        // for very easy animations. If available, use these APIs to fade-in
        // the progress spinner.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
            // Both fades use the platform's short animation duration.
            int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

            // When showing the form, it must be VISIBLE before its alpha rises to 1. The end
            // listener re-applies the final state after the fade.
            viewActivateForm.setVisibility(show ? View.GONE : View.VISIBLE);
            viewActivateForm.animate().setDuration(shortAnimTime).alpha(
                    show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    viewActivateForm.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            });

            viewProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            viewProgress.animate().setDuration(shortAnimTime).alpha(
                    show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    viewProgress.setVisibility(show ? View.VISIBLE : View.GONE);
                }
            });
        } else {
            // The ViewPropertyAnimator APIs are not available, so simply show
            // and hide the relevant UI components.
            viewProgress.setVisibility(show ? View.VISIBLE : View.GONE);
            viewActivateForm.setVisibility(show ? View.GONE : View.VISIBLE);
        }
    }

    void doActivate(String userName, final String mobile) {
        FormBody body = new FormBody.Builder()
                .add("userName", userName)
                .add("mobile", mobile)
                .build();
        // The mobile number appears both in the path and in the body, so mobile 12345 posts to the
        // server URL followed by /api/object/activate/12345.
        String url = Config.getInstance(getApplicationContext()).getServerURL() + "/api/object/activate/" + mobile;
        final Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        Log.i("INFO", "Requesting: " + request.url());

        // Each attempt builds a new client with 5-second connect, write and read timeouts, so a
        // stalled phase ends in onFailure.
        final OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder();
        final OkHttpClient httpClient =
                httpBuilder.connectTimeout(5, TimeUnit.SECONDS)
                        .writeTimeout(5, TimeUnit.SECONDS)
                        .readTimeout(5, TimeUnit.SECONDS)
                        .build();
        // enqueue returns at once, and the callbacks run on an OkHttp worker thread. For that
        // reason they go through processCompleted instead of touching views.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                processCompleted(false, "激活失败[网络错误],请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read fully into a string before the response is closed, because it
                // cannot be read after close.
                String content = response.body().string();
                response.close();

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // A missing or non-boolean "success" makes getBoolean throw, which lands in
                    // the catch below. A false value shows error.message, or the default text when
                    // message is absent.
                    if (!jsonObject.getBoolean("success")) {
                        JSONObject error = jsonObject.getJSONObject("error");
                        String message = error.optString("message", "激活失败, 请联系管理员.");
                        processCompleted(false, message);

                        return;
                    }

                    JSONObject jsonResult = jsonObject.getJSONObject("result");
                    // Only the presence of id is checked; its value is not used.
                    if (jsonResult.has("id")) {
                        // Fields missing from the result fall back to 300, 480 and 1140.
                        int interval = jsonResult.optInt("interval", 300);
                        int beginTime = jsonResult.optInt("startWorkTime", 480);
                        int endTime = jsonResult.optInt("closingTime", 1140);
                        // The mobile number becomes the device code that Request pads into every
                        // message. ScheduledLocationListener skips queuing while it is empty.
                        Config.getInstance(getApplicationContext()).setDeviceCode(mobile);
                        Config.getInstance(getApplicationContext()).setGpsInterval(interval);
                        Config.getInstance(getApplicationContext()).setStartTime(beginTime);
                        Config.getInstance(getApplicationContext()).setEndTime(endTime);
                        processCompleted(true, "激活成功");
                    } else {
                        processCompleted(false, "无法获取激活信息，请联系管理员");
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    processCompleted(false, "无法解析数据，请联系管理员");
                }
            }
        });
    }

    /**
     * Can be called from any thread, since the work is posted with runOnUiThread. Both branches
     * hide the spinner first.
     */
    public void processCompleted(final Boolean success, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
                if (success) {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();

                    // Go to the home screen of the application.
                    Intent intent = new Intent(ActivateActivity.this, MainActivity.class);
                    startActivity(intent);
                    // finish removes this screen from the back stack, so pressing back in
                    // MainActivity does not return here.
                    finish();
                } else {
                    Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                    // Focus goes back to the mobile field so the user can correct it and retry.
                    textMobile.requestFocus();
                }
            }
        });
    }
}
