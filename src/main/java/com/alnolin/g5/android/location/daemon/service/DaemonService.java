/*
 * Keeps location running in a started service that cannot be bound. Each start command starts
 * locating through the application object, puts the service in the foreground with a notification,
 * swaps in a fresh partial wake lock, and asks the system to restart the service if it is killed.
 * onDestroy reverses this by leaving the foreground, releasing the lock and stopping locating.
 */
package com.alnolin.g5.android.location.daemon.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alnolin.g5.android.location.MainActivity;
import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.app.LocationApplication;

public class DaemonService extends Service {

    /**
     * Static, so every instance shares one lock. onStartCommand sets it, and onDestroy releases
     * and clears it.
     */
    private static PowerManager.WakeLock wakeLock = null;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(this.getString(R.string.app_name_en), "***** DaemonService *****: onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LocationApplication.getInstance().startLocate(); //开启定位

        Log.i(this.getString(R.string.app_name_en), ">>>>>>>>>> LocationClient started >>>>>>>>>>");
        //取出builder的引用
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "999");
        //设置Intent，用来当用户点击状态栏显示信息的时候用到
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // If MainActivity is already at the top of its task, a tap reuses it instead of opening
        // another copy.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        String notification_desc = getResources().getString(R.string.app_name) + "运行中,点击进入主界面";
        builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(notification_desc)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Assigning the field replaces any earlier defaults, leaving only the default sound.
        notification.defaults = Notification.DEFAULT_SOUND;//设置系统的默认声音
        // The channel must exist on O and later before startForeground can show the notification
        // on it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationChannel channel = new NotificationChannel("999", notification_desc, NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }
        // Uses the same id 98765 as DaemonJobIntentService. Repeated start commands post with this
        // id again.
        startForeground(98765, notification);

        //获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Each start command releases the lock of the one before and takes a new one.
        if (wakeLock != null) {
            wakeLock.release();
        }
        // Partial lock with no timeout: the CPU stays on until the next start command or onDestroy
        // releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getString(R.string.app_name_en) + ":MyWakelockTag");
        wakeLock.acquire();

        // If the process is killed, the system recreates the service and calls onStartCommand
        // again, possibly with a null intent. The intent is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        Log.e(this.getString(R.string.app_name_en), "G5 DaemonService was destroyed...");
        stopForeground(true);
        // The null check covers destruction without any start command. Clearing the field stops a
        // later start command from releasing the same lock twice.
        if(wakeLock != null){
            wakeLock.release();
            wakeLock = null;
        }
        // Locating stops last, after the foreground state and the lock are gone.
        LocationApplication.getInstance().stopLocate();//停止定位

        super.onDestroy();
    }


    @Override
    public IBinder onBind(Intent intent) {
        // A null binder means bind requests get no interface, so the service can only be started.
        return null;
    }
}
