package com.baidu.location;

/** Stand-in for the Baidu location SDK's LocationClientOption: settings for a LocationClient. */
public class LocationClientOption {
    public enum LocationMode { Hight_Accuracy }

    /**
     * Only needAddress and scanSpan are ever read; the other settings are kept but ignored, while
     * the SDK acts on them.
     */
    private boolean openGps;
    private LocationMode locationMode;
    private String coorType;
    private boolean needAddress;
    private int scanSpan;
    private int timeOut;
    private boolean locationNotify;
    private boolean cacheDisabled;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setLocationMode(LocationMode locationMode) {
        this.locationMode = locationMode;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    public boolean isNeedAddress() {
        return needAddress;
    }

    /** Interval between fixes in ms; below 1000 only one fix is delivered. */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public int getScanSpan() {
        return scanSpan;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void disableCache(boolean cacheDisabled) {
        this.cacheDisabled = cacheDisabled;
    }
}
