/*
 * Waits for one location from the Baidu SDK and forwards it to the activity class held in
 * postponeClazz. The constructor arms a timer that, after the configured GPS timeout, calls
 * unregisterLocationListener with the key "manualLocationListener". An arriving location instead
 * hides the loading indicator, cancels that timer and unregisters the same key itself. A non-null
 * location is then passed on as intent extras: coordinates, address, type and time.
 */
package com.alnolin.g5.android.location.listener;

import android.content.Context;
import android.content.Intent;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alnolin.g5.android.location.app.LocationApplication;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.util.DateTimeUtils;

import java.util.Timer;
import java.util.TimerTask;

public class ManualLocationListener implements BDLocationListener {
    private Context context;
    private Class<?> postponeClazz;
    private final Timer timer = new Timer();

    public ManualLocationListener(final Context context) {
        this.context = context;

        // getGpsTimeout is treated as seconds by the multiplication, so a value of 30 gives a
        // 30000 ms delay.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                LocationApplication.getInstance().unregisterLocationListener("manualLocationListener");
            }
        }, Config.getInstance(context).getGpsTimeout() * 1000);
    }

    public ManualLocationListener(Context context, Class<?> clazz) {
        this(context);
        this.postponeClazz = clazz;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        LocationApplication.getInstance().hideLoading();
        // The timer is cancelled, so it can't unregister a later listener under the same key.
        timer.cancel();
        LocationApplication.getInstance().unregisterLocationListener("manualLocationListener");

        if (location == null) {
            return;
        }

        // The target class comes from the two-argument constructor or from setPostponeClazz and
        // has to be set by the time a location arrives.
        Intent intent = new Intent(context, postponeClazz);
        intent.putExtra("latitude", location.getLatitude());
        intent.putExtra("longitude", location.getLongitude());
        intent.putExtra("address", location.getAddrStr() == null ? "" : location.getAddrStr());
        intent.putExtra("locType", location.getLocType());
        intent.putExtra("collectedTime", DateTimeUtils.transform(location.getTime(), "yyyy-M-d H:m:s", "yyyyMMddHHmmss"));
        // Needed because context need not be an activity, and starting an activity from another
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    public void setPostponeClazz(Class<?> clazz) {
        this.postponeClazz = clazz;
    }
}
