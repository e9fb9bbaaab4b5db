/*
 * Rebuilds a fix from the intent extras: latitude, longitude, location type and a yyyyMMddHHmmss
 * collection time re-formatted for display. It shows the fix's address and time. On submit a
 * background thread marshals a check-in request, sends it over the socket and hands the ack back
 * to the UI thread. An ack of "G5-0000" closes the screen; any other ack is shown and the button
 * is enabled again for a retry.
 */
package com.alnolin.g5.android.location.providers.checkin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.g5.android.location.protocol.Request;
import com.alnolin.net.socket.SocketClient;
import com.alnolin.util.DateTimeUtils;
import com.baidu.location.BDLocation;

/**
 * Shows the place of a manual fix and sends a check-in for it to the platform server.
 */
public class CheckinActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_checkin);

        Intent intent = getIntent();
        final String address = intent.getStringExtra("address");
        // Turns the 14-digit stamp into the dashed, colon-separated form that is both shown and
        // set on the fix; a missing or unreadable stamp gives "" through DateTimeUtils.
        String time = DateTimeUtils.transform(intent.getStringExtra("collectedTime"), "yyyyMMddHHmmss", "yyyy-MM-dd HH:mm:ss");
        final BDLocation location = new BDLocation();
        // Missing coordinates or type default to 0, and such a fix is still sent.
        location.setLatitude(intent.getDoubleExtra("latitude", 0));
        location.setLongitude(intent.getDoubleExtra("longitude", 0));
        location.setLocType(intent.getIntExtra("locType", 0));
        location.setTime(time);

        ((TextView) findViewById(R.id.checkin_address)).setText(address);
        ((TextView) findViewById(R.id.checkin_time)).setText(time);
        findViewById(R.id.checkin_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Disabling first keeps repeated taps from sending duplicate check-ins while one
                // is in flight; only the failure branch enables the button again.
                v.setEnabled(false);
                // The socket must not block the main thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Config config = Config.getInstance(getApplicationContext());
                        byte[] message = new Request(getApplicationContext()).marshallCheckin(location, address);
                        // Blocks the worker thread until the server answers or the send gives up.
                        final String ack = SocketClient.send(config.getHost(), config.getPort(), message);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Comparing from the literal side also copes with a null ack,
                                // which falls to the failure toast and shows as "null".
                                if ("G5-0000".equals(ack)) {
                                    Toast.makeText(getApplicationContext(), "签到成功", Toast.LENGTH_LONG).show();
                                    finish();
                                } else {
                                    Toast.makeText(getApplicationContext(), "签到失败[" + ack + "],请重试", Toast.LENGTH_LONG).show();
                                    v.setEnabled(true);
                                }
                            }
                        });
                    }
                }).start();
            }
        });
    }
}
