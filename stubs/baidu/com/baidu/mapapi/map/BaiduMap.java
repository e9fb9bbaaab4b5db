package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BaiduMap: keeps the state it is given. */
public class BaiduMap {
    private boolean myLocationEnabled;
    private MyLocationConfiguration locationConfiguration;
    private MyLocationData locationData;
    private MapStatus mapStatus;

    BaiduMap(MapStatus initialStatus) {
        this.mapStatus = initialStatus != null ? initialStatus : new MapStatus.Builder().build();
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
        this.locationConfiguration = configuration;
    }

    public MyLocationConfiguration getLocationConfiguration() {
        return locationConfiguration;
    }

    public void setMyLocationData(MyLocationData data) {
        this.locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    /** Drops overlays; there are none to keep here. */
    public void clear() {
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update != null && update.status != null) {
            // The new status takes effect at once; the SDK animates the move over time.
            this.mapStatus = update.status;
        }
    }

    public MapStatus getMapStatus() {
        return mapStatus;
    }
}
