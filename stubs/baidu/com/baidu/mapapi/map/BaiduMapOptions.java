package com.baidu.mapapi.map;

/** Stand-in for the Baidu map SDK's BaiduMapOptions: settings for a new MapView. */
public class BaiduMapOptions {
    MapStatus mapStatus;
    /**
     * Never read here; the SDK uses both flags to show or hide controls.
     */
    private boolean compassEnabled;
    private boolean zoomControlsEnabled;

    public BaiduMapOptions mapStatus(MapStatus mapStatus) {
        this.mapStatus = mapStatus;
        return this;
    }

    public BaiduMapOptions compassEnabled(boolean compassEnabled) {
        this.compassEnabled = compassEnabled;
        return this;
    }

    public BaiduMapOptions zoomControlsEnabled(boolean zoomControlsEnabled) {
        this.zoomControlsEnabled = zoomControlsEnabled;
        return this;
    }
}
