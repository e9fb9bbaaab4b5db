package com.baidu.mapapi;

import android.content.Context;

/** Stand-in for the Baidu map SDK's SDKInitializer: the stand-ins need no set-up, so it does nothing. */
public class SDKInitializer {

    public static void initialize(Context context) {
    }

    public static void setCoordType(CoordType coordType) {
    }
}
