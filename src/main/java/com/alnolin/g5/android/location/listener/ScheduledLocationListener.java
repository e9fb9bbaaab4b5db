/*
 * Handles each location the Baidu SDK reports. It copies the fix into the app's Location model and
 * passes it to LocationApplication.onNewLocation, then decides whether to queue it. Offline fixes,
 * fixes outside the location period, and fixes lacking a device code, a time or a non-empty
 * encoding stop there. Others are encoded by Request.marshall, turned into a hex string and pushed
 * onto the cache from CacheFactory.
 */
package com.alnolin.g5.android.location.listener;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.alnolin.g5.android.location.app.LocationApplication;
import com.alnolin.g5.android.location.cache.CacheFactory;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.g5.android.location.model.Location;
import com.alnolin.g5.android.location.protocol.Request;
import com.alnolin.util.Converter;

public class ScheduledLocationListener implements BDLocationListener {
    private final Context context;

    public ScheduledLocationListener(Context context) {
        this.context = context;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        if (location == null) return;

        Log.i("G5_Location", "Got BDLocation, type=" + location.getLocType());

        Location loc = new Location();
        loc.setLatitude(location.getLatitude());
        loc.setLongitude(location.getLongitude());
        loc.setDirection(location.getDirection());
        loc.setSpeed(location.getSpeed());
        loc.setAccuracy(location.getGpsAccuracyStatus());
        loc.setRadius(location.getRadius());
        // An absent address object becomes an empty string rather than null.
        loc.setAddress(location.getAddress() != null ? location.getAddress().address : "");

        Log.i("G5_Location", "Send location broadcast, result=" + LocationApplication.getInstance().onNewLocation(loc));

        if (location.getLocType() == BDLocation.TypeOffLineLocation) {
            /* offline locations are not queued for the server */
            return;
        }

        // These two checks keep locating in step with the period: a fix outside it stops locating
        // if it is running, and a fix inside it starts locating if it is off.
        if (!LocationApplication.getInstance().isInLocationPeriod()) {
            if (LocationApplication.getInstance().isLocateStarted()) {
                LocationApplication.getInstance().stopLocate();
            }

            Log.e("G5_Location", "获得定位，但不在工作时间，不做任何处理.");
            return;
        }

        if (!LocationApplication.getInstance().isLocateStarted()) {
            LocationApplication.getInstance().startLocate();
        }

        // The device code is stored by the activation screen, so nothing is encoded or queued
        // before activation succeeds.
        if ("".equals(Config.getInstance(context).getDeviceCode())) {
            Log.e("G5_Location", "无法获取设备号，不做处理");
            return;
        }

        Request request = new Request(context);
        byte[] rawData = request.marshall(location);
        // The message is already encoded at this point, but only a fix with a time and a non-empty
        // encoding is cached.
        if (location.getTime() == null) {
            Log.e("G5_Location", "无法定位，不做任何处理");
        } else {
            if (rawData == null || rawData.length == 0) {
                Log.e("G5_Location", "定位数据非法，不做任何处理.");
            } else {
                String hexString = Converter.bytesToHexString(rawData);
                CacheFactory.getInstance(context).push(hexString);
            }
        }
    }
}
