package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for the Baidu location SDK's LocationClient: delivers fixes from the device's LocationManager. */
public class LocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final CopyOnWriteArrayList<BDLocationListener> listeners = new CopyOnWriteArrayList<>();
    private volatile LocationClientOption option;
    private volatile boolean started;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            // The next run is posted first, so a listener calling stop() or start() can replace it.
            int span = option == null ? 0 : option.getScanSpan();
            if (span >= 1000) {
                handler.postDelayed(this, span);
            }
            // A fix here is only Android's last known location, so nothing arrives until something
            // else has located the device; the SDK positions the device itself.
            BDLocation location = currentFix();
            // With no fix the listeners get nothing, whereas the SDK still delivers a BDLocation
            // whose loc type is an error code.
            if (location != null) {
                deliver(location);
            }
        }
    };

    public LocationClient(Context context, LocationClientOption option) {
        this.context = context;
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    /** A started client takes the new span at once, not after the old one has run out. */
    public void setLocOption(LocationClientOption option) {
        this.option = option;
        if (started && option.getScanSpan() >= 1000) {
            handler.removeCallbacks(tick);
            handler.postDelayed(tick, option.getScanSpan());
        }
    }

    public void start() {
        started = true;
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(tick);
    }

    public boolean isStarted() {
        return started;
    }

    /** Returns 0 when a fix was posted to the listeners, 1 when there is none. */
    public int requestLocation() {
        final BDLocation location = currentFix();
        if (location == null) {
            // The SDK uses 1 for a client that is not started; here 1 means no fix, and a stopped
            // client still returns 0 and delivers.
            return 1;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
        return 0;
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : listeners) {
            listener.onReceiveLocation(location);
        }
    }

    private BDLocation currentFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location gps;
        Location network;
        try {
            gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            network = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException e) {
            return null;
        }
        boolean useGps = gps != null && (network == null || gps.getTime() >= network.getTime());
        Location fix = useGps ? gps : network;
        if (fix == null) {
            return null;
        }

        BDLocation location = new BDLocation();
        location.setLocType(useGps ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation);
        // Coordinates stay as Android reports them, in WGS84; the option's coordinate type is
        // ignored, whereas the SDK converts to it.
        location.setLatitude(fix.getLatitude());
        location.setLongitude(fix.getLongitude());
        location.direction = fix.getBearing();
        location.speed = fix.getSpeed();
        location.radius = fix.getAccuracy();
        location.gpsAccuracyStatus = useGps ? 1 : 0;
        location.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(fix.getTime())));
        LocationClientOption current = option;
        if (current != null && current.isNeedAddress() && Geocoder.isPresent()) {
            location.setAddrStr(lookUpAddress(fix.getLatitude(), fix.getLongitude()));
        }
        return location;
    }

    @SuppressWarnings("deprecation")
    private String lookUpAddress(double latitude, double longitude) {
        List<android.location.Address> results;
        try {
            results = new Geocoder(context).getFromLocation(latitude, longitude, 1);
        } catch (IOException e) {
            return null;
        }
        if (results == null || results.isEmpty()) {
            return null;
        }
        android.location.Address result = results.get(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= result.getMaxAddressLineIndex(); i++) {
            String line = result.getAddressLine(i);
            if (line != null) {
                text.append(line);
            }
        }
        return text.length() > 0 ? text.toString() : result.getFeatureName();
    }
}
