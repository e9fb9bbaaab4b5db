/*
 * Runs the location side of the app: on creation it sets up the Baidu map SDK to use GCJ-02
 * coordinates and publishes itself through getInstance(). The first startLocate call builds a
 * single static LocationClient from a shared option object, attaches a ScheduledLocationListener
 * to it and starts the repeating LocationTimerTask. setLocateSchedule, stopLocate,
 * requestLocation, isLocateStarted and the listener methods all use that client, so startLocate
 * must run before any of them. Fixes are sent in-process as local broadcasts by onNewLocation, and
 * one progress dialog is shared by the show and hide methods.
 */
package com.alnolin.g5.android.location.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.widget.Toast;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.g5.android.location.dialog.TimeoutProgressDialog;
import com.alnolin.g5.android.location.listener.ScheduledLocationListener;
import com.alnolin.g5.android.location.model.Location;
import com.alnolin.g5.android.location.timer.LocationTimerTask;

import java.util.Calendar;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.ConcurrentHashMap;

public class LocationApplication extends Application {

    /**
     * Belongs to this instance; initLocationClient is the only place that schedules work on it.
     */
    private final Timer timer = new Timer();

    /**
     * Static, so only one task exists however many times the client is set up.
     */
    private static LocationTimerTask timerTask = new LocationTimerTask();

    private String deviceCode;

    /**
     * Stays null until the first startLocate or startLocate(boolean) call.
     */
    private static LocationClient locationClient = null;

    private static ScheduledLocationListener listener = null;

    /**
     * Maps a caller-chosen id to an extra listener, so the same id cannot be registered twice.
     */
    private Map<String, BDLocationListener> listenerMap = new ConcurrentHashMap<String, BDLocationListener>();

    private LocalBroadcastManager localBroadcastManager;

    /**
     * One option object is reused: setLocationOption fills it in and setLocateSchedule later
     * changes only its scan span.
     */
    private static LocationClientOption locationClientOption = new LocationClientOption();

    private boolean locateOptionSet = false;

    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static LocationApplication instance;

    /**
     * Shared by both showLocationing overloads and hideLoading, so only one dialog is tracked at a
     * time.
     */
    private  TimeoutProgressDialog pd ;

    public static LocationApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.i(this.getString(R.string.app_name_en), "... LocationApplication onCreate... pid=" + android.os.Process.myPid());

        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(this);
        // 设置百度坐标类型为GCJ-02(与Google Map相同)
        SDKInitializer.setCoordType(CoordType.GCJ02);

        Config.getInstance(this.getApplicationContext()).getDeviceCode();
        instance = this;

        localBroadcastManager = LocalBroadcastManager.getInstance(this);
    }

    private void initLocationClient() {
        setLocationOption();


        /***
         * 初始化定位
         */
        locationClient = new LocationClient(getApplicationContext(), locationClientOption);
        listener = new ScheduledLocationListener(getApplicationContext());
        locationClient.registerLocationListener(listener);

        // The static timerTask can be scheduled only once, so this must run at most once. The
        // first run is after 1 s, then every DATA_SEND_INTERVAL (5 minutes).
        timer.schedule(timerTask, 1000, Config.DATA_SEND_INTERVAL);
    }

    // 默认配置,用于轮询时跟新定位参数
    private void setLocationOption() {
        // The configured interval is in seconds; for example 30 becomes a scan span of 30000 ms
        // below.
        int locateInterval = Config.getInstance(getApplicationContext()).getGpsInterval();
        locationClientOption.setOpenGps(true);
        locationClientOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        locationClientOption.setCoorType(Config.COORDINATE_TYPE);//返回的定位结果坐标类型为gcj02
        locationClientOption.setIsNeedAddress(true);// 返回的定位结果包含地址信息
        locationClientOption.setScanSpan(locateInterval * 1000);//设置发起定位请求的间隔时间
        locationClientOption.setTimeOut(60000);// 设置定位超时时间，单位：毫秒
        locationClientOption.setLocationNotify(false);// 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        locationClientOption.disableCache(true);// 禁止启用缓存定位

        locateOptionSet = true;
    }

    /**
     * Set the locate interval time
     *
     * @param duration, in seconds
     */
    public void setLocateSchedule(int duration) {
        // Makes sure the other options are filled in before only the scan span is changed; for
        // example a duration of 60 gives 60000 ms.
        if (!locateOptionSet) {
            setLocationOption();
        }

        locationClientOption.setScanSpan(duration * 1000);
        // The new span reaches the client only through this call, which needs the client that
        // startLocate creates.
        locationClient.setLocOption(locationClientOption);
    }

    /**
     * Calls start only when the client is not already running, but always logs the call.
     */
    public void startLocate() {
        if (locationClient == null) {
            initLocationClient();
        }
        if (!locationClient.isStarted()) {
            locationClient.start();
            Log.i(this.getString(R.string.app_name_en), ">>>>>>>>>> LocationApplication start locate >>>>>>>>>>");
        }
        Log.i(this.getString(R.string.app_name_en), ">>>>>>>>>> Call startLocate in LocationApplication >>>>>>>>>>");
    }

    public void startLocate(boolean forceLocate) {
        if (locationClient == null) {
            initLocationClient();
        }
        // With forceLocate true, start is called even on a client that is already running.
        if (forceLocate) {
            locationClient.start();
            Log.i(this.getString(R.string.app_name_en), ">>>>>>>>>> Force start locate >>>>>>>>>>");
        } else {
            if (!locationClient.isStarted()) {
                locationClient.start();
                Log.i(this.getString(R.string.app_name_en), ">>>>>>>>>> Start locate >>>>>>>>>>");
            }
        }

    }

    public void stopLocate() {
        if (locationClient.isStarted()) {
            locationClient.stop();
        }
    }

    /**
     * Returns the SDK's result code as it is.
     */
    public int requestLocation() {
        return locationClient.requestLocation();
    }

    /**
     * Copies the fix into an intent with the action string below; LocalBroadcastManager keeps it
     * inside this process and returns true only when some registered receiver matched it.
     */
    public boolean onNewLocation(Location loc) {
        Intent intent = new Intent("com.alnolin.g5.location");
        intent.putExtra("latitude", loc.getLatitude());
        intent.putExtra("longitude", loc.getLongitude());
        intent.putExtra("direction", loc.getDirection());
        intent.putExtra("speed", loc.getSpeed());
        intent.putExtra("radius", loc.getRadius());
        intent.putExtra("address", loc.getAddress());

        return localBroadcastManager.sendBroadcast(intent);
    }

    public boolean isLocateStarted() {
        return locationClient.isStarted();
    }

    public boolean isLocationListenerRegistered(String id) {
        return listenerMap.containsKey(id);
    }

    /**
     * Returns false and changes nothing when the id is already taken. Otherwise the listener is
     * stored and attached to the client next to the scheduled listener.
     */
    public boolean registerLocationListener(String id, BDLocationListener sl) {
        BDLocationListener locationListener = listenerMap.get(id);

        if (locationListener != null) {
            return false;
        }

        listenerMap.put(id, sl);

        locationClient.registerLocationListener(sl);

        return true;
    }

    /**
     * Unknown ids are ignored; a known one is detached from the client and then removed from the
     * map.
     */
    public void unregisterLocationListener(String id) {
        BDLocationListener locationListener = listenerMap.get(id);

        if (locationListener != null) {
            locationClient.unRegisterLocationListener(locationListener);
            listenerMap.remove(id);
        }
    }

    /**
     * Shows the current dialog again while it is still valid. Otherwise it builds a new one with a
     * 60000 ms timeout that shows a failure toast in the given context.
     */
    public void showLocationing(final Context context) {
        if(pd!=null&&pd.isValid()){
            if (!pd.isShowing()){
            pd.show();
            }
        }else {
            pd = TimeoutProgressDialog.createProgressDialog(context, getString(R.string.toast_on_locating), 60000, new TimeoutProgressDialog.OnTimeOutListener() {
                @Override
                public void onTimeOut(TimeoutProgressDialog timeoutProgressDialog) {
                    Toast.makeText(context,R.string.toast_locate_failed,Toast.LENGTH_LONG).show();
                }
            });
            pd.show();
        }
    }

    /**
     * The text is used only when a new dialog is built, which gets a 0 timeout and no listener; a
     * dialog that is still valid keeps its old text.
     */
    public void showLocationing(final Context context,final String text) {
        if(pd!=null&&pd.isValid()){
            if (!pd.isShowing()){
                pd.show();
            }
        }else {

            pd = TimeoutProgressDialog.createProgressDialog(context, text, 0, null);

            pd.show();

        }
    }
    public boolean isInLocationPeriod() {
        Calendar calendar = Calendar.getInstance();
        int minOfDay  = calendar.get(Calendar.HOUR_OF_DAY)*60 + calendar.get(Calendar.MINUTE);
        // Start and end are minutes since midnight, as activation stored them; for example 8:30
        // is 510.
        int startTime = Config.getInstance(getApplicationContext()).getStartTime();
        int endTime = Config.getInstance(getApplicationContext()).getEndTime();
        // Both ends count: with start 510 and end 1080, 18:00 (1080) is inside and 18:01 (1081) is
        // outside.
        if(minOfDay < startTime || minOfDay > endTime){
            return false;
        }
        return true;
    }

    /**
     * Dismisses the dialog but keeps the reference, so a later showLocationing may show it again
     * if it is still valid.
     */
    public void hideLoading(){
        if(pd!=null){
            pd.dismiss();
        }
    }


}
