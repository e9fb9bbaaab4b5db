/*
 * Puts the app in the foreground with a plain notification and does nothing else. Each start
 * command makes sure channel "999" exists on O and later, builds a notification that opens
 * MainActivity, and calls startForeground under id 1000. It starts no locating and takes no wake
 * lock. onCreate and onDestroy only log.
 */
package com.alnolin.g5.android.location.daemon.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alnolin.g5.android.location.MainActivity;
import com.alnolin.g5.android.location.R;

public class WhiteService extends Service {
    private static final String TAG = WhiteService.class.getSimpleName();
    /**
     * Differs from the 98765 used by the daemon services, so this notification is posted apart
     * from theirs.
     */
    private static final int FOREGROUND_ID = 1000;

    public WhiteService() {
    }

    @Override
    public void onCreate() {
        Log.i("G5_Location", "WhiteService->onCreate");
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i("G5_Location", "WhiteService->onStartCommand");
        String appName = getResources().getString(R.string.app_name);
        // The channel is the daemon services' one, made here too, since on O and later
        // startForeground needs it to exist.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "999");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(new NotificationChannel("999", appName + "运行中,点击进入主界面", NotificationManager.IMPORTANCE_LOW));
        }
        builder.setSmallIcon(R.mipmap.ic_launcher);
        builder.setContentTitle(appName);
        builder.setContentText(appName + "正在运行");
        builder.setContentInfo(appName);
        builder.setWhen(System.currentTimeMillis());
        Intent mainIntent = new Intent(this, MainActivity.class);
        int requestCode = 1;
        // Request code 1 differs from the 0 the daemon services use, so this is a separate
        // PendingIntent. FLAG_UPDATE_CURRENT refreshes the extras of an existing match instead of
        // keeping the old ones.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, requestCode, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        startForeground(FOREGROUND_ID, builder.build());
        // The base Service returns START_STICKY for current targets, so the system restarts this
        // service after it is killed.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Any attempt to bind ends in an exception, so the service can only be started.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        Log.i("G5_Location", "WhiteService->onDestroy");
        super.onDestroy();
    }
}
