/*
 * Runs location as a queued background job that also keeps the app in the foreground. enqueueWork
 * hands an intent to JobIntentService under JOB_ID, and the library later calls onHandleWork on a
 * worker thread. That method starts locating through the application object, posts a notification
 * on channel "999", takes a partial wake lock and then waits until the job is stopped. onDestroy
 * undoes these steps: it leaves the foreground, releases the lock and stops locating.
 */
package com.alnolin.g5.android.location.daemon.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.JobIntentService;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alnolin.g5.android.location.MainActivity;
import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.app.LocationApplication;

public class DaemonJobIntentService extends JobIntentService {
    /**
     * Every call to enqueueWork passes this same id, so all work for this class goes to one job.
     */
    public static final int JOB_ID = 1;
    /**
     * Static, so one lock is shared by every instance of this class; each handled work item
     * releases the lock before and takes a new one.
     */
    private static PowerManager.WakeLock wakeLock = null;

    //启动service方法，外部调用此方法可以启动service
    public static void enqueueWork(Context context, Intent intent) {
        // Delegates to the library's static enqueueWork with this class and JOB_ID. The caller
        // returns at once, and the work runs later on a background thread.
        enqueueWork(context, DaemonJobIntentService.class, JOB_ID, intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(this.getString(R.string.app_name_en), "***** DaemonJobIntentService *****: onCreate");

    }

    @Override
    protected void onHandleWork(Intent intent) {
        // 功能在这里实现

        LocationApplication.getInstance().startLocate(); //开启定位

        Log.i(this.getString(R.string.app_name_en), ">>>>>>>>>> LocationClient started >>>>>>>>>>");
        //取出builder的引用
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "999");
        //设置Intent，用来当用户点击状态栏显示信息的时候用到
        Intent notificationIntent = new Intent(this, MainActivity.class);
        // This text is both the notification's content and, on O and later, the channel's
        // user-visible name.
        String notification_desc = getResources().getString(R.string.app_name) + "运行中,点击进入主界面";
        // Request code 0 and flags 0. Tapping the notification opens MainActivity.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent, 0))
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setContentTitle(getResources().getString(R.string.app_name))
                .setContentText(notification_desc)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setWhen(System.currentTimeMillis());
        Notification notification = builder.build();
        // Assigning the field replaces any earlier defaults, so only the default sound is set.
        notification.defaults = Notification.DEFAULT_SOUND;//设置系统的默认声音

        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O, and the channel must exist before startForeground
        // posts to it. Creating it again with the same id does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("999", notification_desc, NotificationManager.IMPORTANCE_LOW);
            // Configure the notification channel.
            channel.enableVibration(false);
            manager.createNotificationChannel(channel);
        }

        // 98765 is the notification id. DaemonService uses the same id, while WhiteService uses
        // 1000.
        startForeground(98765, notification);

        //获取电源锁，保持该服务在屏幕熄灭时仍然获取CPU时，保持运行
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        if (wakeLock != null) {
            wakeLock.release();
        }
        // A partial lock keeps the CPU on while the screen is off. acquire() has no timeout, so
        // the lock is held until the next work item or onDestroy releases it.
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, this.getString(R.string.app_name_en) + ":MyWakelockTag");
        wakeLock.acquire();

        // The work, and so the service and its locating, lasts until the system stops the job;
        // returning at once would let onDestroy stop locating straight away.
        while (!isStopped()) {
            // The job is checked once a second, so the loop ends about a second at most after the
            // job is stopped.
            SystemClock.sleep(1000);
        }
    }

    @Override
    public void onDestroy() {
        Log.e(this.getString(R.string.app_name_en), "G5 DaemonJobIntentService was destroyed...");
        // Passing true also removes the foreground notification.
        stopForeground(true);
        // The null check covers destruction before any work item took a lock. Clearing the field
        // keeps a later work item from releasing the same lock again.
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
        // Locating is stopped only after the foreground state and the lock are dropped.
        LocationApplication.getInstance().stopLocate();//停止定位
        super.onDestroy();
    }
}
