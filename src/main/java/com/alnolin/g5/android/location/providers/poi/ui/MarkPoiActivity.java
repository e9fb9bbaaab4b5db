/*
 * Lets the user name the place of a fix passed in the intent and posts it as a form to the
 * server's /poi/mark endpoint. The click handler checks the name. doMark builds the form from the
 * config's device code and the intent's coordinates and address, and OkHttp sends it off the main
 * thread. Both outcomes end in processCompleted, which returns to the UI thread to show the
 * message and closes the screen only on success.
 */
package com.alnolin.g5.android.location.providers.poi.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.config.Config;

import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Names the place of a manual fix and posts it to the platform server as a point.
 */
public class MarkPoiActivity extends AppCompatActivity {
    private EditText textName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_poi);

        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.poi_address)).setText(intent.getStringExtra("address"));
        textName = findViewById(R.id.poi_name);
        findViewById(R.id.poi_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = textName.getText().toString();
                // An empty name sets an error on the field and focuses it, so nothing is sent.
                if (TextUtils.isEmpty(name)) {
                    textName.setError(getString(R.string.prompt_poi_name_is_empty));
                    textName.requestFocus();
                    return;
                }
                doMark(name, intent);
            }
        });
    }

    /**
     * Config is read on each call, so a changed server URL or device code takes effect on the next
     * submit.
     */
    void doMark(String name, Intent intent) {
        Config config = Config.getInstance(getApplicationContext());
        // Missing coordinates default to 0; each is sent as its decimal text, e.g. 116.4 as
        // "116.4".
        FormBody body = new FormBody.Builder()
                .add("deviceCode", config.getDeviceCode())
                .add("name", name)
                .add("latitude", String.valueOf(intent.getDoubleExtra("latitude", 0)))
                .add("longitude", String.valueOf(intent.getDoubleExtra("longitude", 0)))
                .add("address", intent.getStringExtra("address"))
                .build();
        Request request = new Request.Builder()
                .url(config.getServerURL() + "/poi/mark")
                .post(body)
                .build();
        // A new client per submit, with 5-second connect, write and read limits, so an unreachable
        // or silent server ends in onFailure instead of waiting.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(5, TimeUnit.SECONDS)
                .writeTimeout(5, TimeUnit.SECONDS)
                .readTimeout(5, TimeUnit.SECONDS)
                .build();
        // enqueue runs the call and both callbacks on OkHttp's threads, which is why every result
        // goes through processCompleted.
        httpClient.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                processCompleted(false, "标点失败[网络错误],请重试");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reads the whole body as text and closes the response before parsing, so the
                // connection is released even if parsing fails.
                String content = response.body().string();
                response.close();

                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // The reply is read as JSON with a boolean "success"; on false the message is
                    // error.message, or a default text when that key is absent.
                    if (jsonObject.getBoolean("success")) {
                        processCompleted(true, "标点成功");
                    } else {
                        processCompleted(false, jsonObject.getJSONObject("error").optString("message", "标点失败"));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    processCompleted(false, "无法解析数据，请联系管理员");
                }
            }
        });
    }

    /**
     * Shows the message on the UI thread; on failure the screen stays open so the user can submit
     * again.
     */
    private void processCompleted(final boolean success, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
                if (success) {
                    finish();
                }
            }
        });
    }
}
