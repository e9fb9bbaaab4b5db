/*
 * Decides at launch between activation and the map. With no stored device code it opens activation
 * and closes itself. Otherwise it starts locating on the application, starts two services, adds
 * the map fragment once and requests that fragment's permissions.
 */
package com.alnolin.g5.android.location;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.alnolin.g5.android.location.app.LocationApplication;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.g5.android.location.daemon.service.DaemonService;
import com.alnolin.g5.android.location.daemon.service.WhiteService;
import com.alnolin.g5.android.location.providers.activate.ui.ActivateActivity;
import com.alnolin.g5.android.location.providers.maps.BaiduMapFragment;

/**
 * The launcher: opens activation while the device has no code, otherwise starts locating and the
 * services and shows the map.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // TextUtils.isEmpty treats null and "" alike, so a config that never stored a code also
        // leads to activation.
        if (TextUtils.isEmpty(Config.getInstance(getApplicationContext()).getDeviceCode())) {
            startActivity(new Intent(this, ActivateActivity.class));
            // The finish plus return keeps the layout, the services and locating from starting for
            // a device that is not activated; AppStartTest checks isFinishing.
            finish();
            return;
        }

        // The map fragment's requestLocation needs the client that startLocate creates.
        LocationApplication.getInstance().startLocate();
        startService(new Intent(this, DaemonService.class));
        startService(new Intent(this, WhiteService.class));

        setContentView(R.layout.activity_main);
        // Only on a fresh start: after recreation the fragment manager restores the map fragment,
        // so adding it again would put a second one in the container.
        if (savedInstanceState == null) {
            BaiduMapFragment fragment = new BaiduMapFragment();
            fragment.setArguments(new Bundle());
            getSupportFragmentManager().beginTransaction().add(R.id.container, fragment).commit();
            // The fragment names the permissions it needs. The request does not wait for the
            // transaction, since commit schedules it rather than running it at once.
            ActivityCompat.requestPermissions(this, fragment.requiredPermissions(), 1);
        }
    }
}
