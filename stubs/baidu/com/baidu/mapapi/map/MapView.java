package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Stand-in for the Baidu map SDK's MapView: a plain container holding one BaiduMap. */
public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context) {
        this(context, (BaiduMapOptions) null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        map = new BaiduMap(null);
    }

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        map = new BaiduMap(options != null ? options.mapStatus : null);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing is drawn, so the lifecycle calls have nothing to do. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }
}
