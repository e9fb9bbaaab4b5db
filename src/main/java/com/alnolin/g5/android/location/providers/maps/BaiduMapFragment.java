/*
 * Shows a Baidu map, hosted in a child SupportMapFragment, that follows the device location sent
 * over a local broadcast. onCreateView registers the broadcast receiver, adds or finds the map
 * fragment by tag, and turns on the location layer. Each broadcast becomes a MyLocationData that
 * showMyLocation draws and centres on. Both buttons register one shared named listener in
 * LocationApplication and then request a fix, and onActivityCreated also requests a fix at start,
 * so the map's location depends on those broadcasts arriving.
 */
package com.alnolin.g5.android.location.providers.maps;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.app.LocationApplication;
import com.alnolin.g5.android.location.inherit.CollapseControllingFragment;
import com.alnolin.g5.android.location.inherit.PermissionsFragment;
import com.alnolin.g5.android.location.listener.ManualLocationListener;
import com.alnolin.g5.android.location.providers.checkin.ui.CheckinActivity;
import com.alnolin.g5.android.location.providers.poi.ui.MarkPoiActivity;

/**
 * A Baidu map fragment that shows the current location and offers check-in and POI marking.
 */
public class BaiduMapFragment extends Fragment implements PermissionsFragment,	CollapseControllingFragment {

    /**
     * Last values read from a location broadcast, written only by the receiver; they stay zero
     * until the first broadcast arrives.
     */
    private int mCurrentDirection = 0;
    private double mCurrentLat = 0.0;
    private double mCurrentLon = 0.0;
    private float mCurrentAccuracy;
    private float direction; //朝向

    /**
     * Each instance's own view and map; every onCreateView points them at the new layout's view.
     */
    private MapView mMapView;
    /**
     * Taken from mMapView in each onCreateView; showMyLocation and onDestroy use it, so neither
     * may run before a view exists.
     */
    private BaiduMap mBaiduMap;
    /**
     * The child map fragment, either newly added or found again by its "map_fragment" tag.
     */
    SupportMapFragment map;

    ImageButton checkinButton;
    ImageButton markPoiButton;

    private RelativeLayout layout;
    /**
     * Null until the first broadcast, so onSaveInstanceState writes lat and lng only once a
     * location has arrived.
     */
    private MyLocationData locData;

    /**
     * At most one receiver is registered at a time: a new view unregisters the old one first, and
     * onDestroy unregisters the last one.
     */
    LocationBroadcastReceiver receiver;
    /**
     * Application context kept for toasts and listeners in the click handlers, so they do not hold
     * a reference to the activity.
     */
    private Context context;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Must be set before the handlers in onActivityCreated run, because they pass it on.
        context = getActivity().getApplicationContext();
        // A view made again without onDestroy replaces the receiver of the view before it.
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        receiver = new LocationBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        // Only intents with exactly this action reach the receiver, so it must match the sender's
        // action string.
        filter.addAction("com.alnolin.g5.location");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        layout = (RelativeLayout) inflater.inflate(R.layout.fragment_map, container, false);
        setHasOptionsMenu(true);

        //在使用SDK各组件之前初始化context信息，传入ApplicationContext
        SDKInitializer.initialize(context);
        // Options are built only while this fragment's own manager holds no map fragment; after a
        // restore or a view made again it holds one, and adding another would stack a second map.
        if (getChildFragmentManager().findFragmentByTag("map_fragment") == null) {
            // The fragment must be created with an arguments bundle, since containsKey is called
            // on it directly.
            Bundle arguments = getArguments();

            BaiduMapOptions mapOptions = new BaiduMapOptions();
            MapStatus.Builder builder = new MapStatus.Builder();
            // Both keys are needed to set a target; for example, arguments holding only "lat"
            // leave the map on its default centre.
            if (arguments.containsKey("lat") && arguments.containsKey("lng")) {
                builder.target(new LatLng(arguments.getDouble("lat"), arguments.getDouble("lng")));
            }
            // Falls back to zoom level 15 when the arguments hold no "zoom".
            float zoom = arguments.getFloat("zoom", 15f);
            builder.overlook(-20f).zoom(zoom);
            mapOptions.mapStatus(builder.build()).compassEnabled(true);
            mapOptions.zoomControlsEnabled(true);

            map = SupportMapFragment.newInstance(mapOptions);
            // Does not throw if the state is already saved. The tag must match the lookups
            // above and in the restore branch.
            getChildFragmentManager().beginTransaction().add(R.id.map, map, "map_fragment").commitAllowingStateLoss();
        } else {
            map = (SupportMapFragment) getChildFragmentManager().findFragmentByTag("map_fragment");
        }

        //创建签到按钮
        checkinButton = layout.findViewById(R.id.checkin);
        //创建标点按钮
        markPoiButton = layout.findViewById(R.id.mark_poi);
        // 地图初始化
        mMapView = layout.findViewById(R.id.map);
        // The location layer and its configuration below are applied to this map on every view
        // creation.
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mBaiduMap.setMyLocationConfiguration(new MyLocationConfiguration(MyLocationConfiguration.LocationMode.NORMAL, true, null));
        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The buttons exist from onCreateView, which runs before this method.
        checkinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons share the key "manualLocationListener", so only one manual request
                // runs at a time and any tap while it is pending only shows a toast.
                if(LocationApplication.getInstance().isLocationListenerRegistered("manualLocationListener")) {
                    Toast.makeText(context, R.string.toast_dont_try, Toast.LENGTH_SHORT).show();
                } else {
                    // The listener is given the activity class to open once the requested location
                    // comes in.
                    LocationApplication.getInstance().registerLocationListener("manualLocationListener", new ManualLocationListener(context, CheckinActivity.class));
                    Activity activity = getActivity();
                    // The progress display is skipped for a finishing activity, but the location
                    // request is still sent.
                    if (!activity.isFinishing()) {
                        LocationApplication.getInstance().showLocationing(activity);
                    }
                    LocationApplication.getInstance().requestLocation();
                }

            }
        });
        // Same flow as the check-in button, except the listener opens MarkPoiActivity.
        markPoiButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(LocationApplication.getInstance().isLocationListenerRegistered("manualLocationListener")) {
                    Toast.makeText(context, R.string.toast_dont_try, Toast.LENGTH_SHORT).show();
                } else {
                    LocationApplication.getInstance().registerLocationListener("manualLocationListener", new ManualLocationListener(context, MarkPoiActivity.class));
                    Activity activity = getActivity();
                    if (!activity.isFinishing()) {
                        LocationApplication.getInstance().showLocationing(activity);
                    }
                    LocationApplication.getInstance().requestLocation();
                }
            }
        });

        // First request when the screen opens; its result reaches the map through the broadcast
        // receiver.
        LocationApplication.getInstance().requestLocation();
    }

    /**
     * Clears every overlay on the map before placing the new location, then animates to it at zoom
     * 16 whatever the current zoom is.
     */
    private void showMyLocation(MyLocationData data) {
        LatLng ll = new LatLng(data.latitude, data.longitude);
        mBaiduMap.clear();
        mBaiduMap.setMyLocationData(data);

        MapStatus.Builder builder = new MapStatus.Builder();
        builder.target(ll).zoom(16.0f);
        mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(builder.build()));
    }

    /**
     * Writes lat and lng only after a broadcast has arrived, and zoom only once the map exists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (locData != null) {
            outState.putDouble("lat", locData.latitude);
            outState.putDouble("lng", locData.longitude);
        }
        if (mBaiduMap != null) {
            outState.putFloat("zoom", mBaiduMap.getMapStatus().zoom);
        }
    }

    /**
     * Fine and coarse location plus external storage read and write.
     */
    @Override
    public String[] requiredPermissions() {
        return new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    }

    /**
     * The map view's own lifecycle is forwarded before the fragment's, in both onResume and
     * onPause.
     */
    @Override
    public void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    public void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * The location layer is turned off before the map view is destroyed, because mBaiduMap belongs
     * to that view.
     */
    @Override
    public void onDestroy() {
        // 关闭定位图层
        mBaiduMap.setMyLocationEnabled(false);
        mMapView.onDestroy();
        mMapView = null;
        if (receiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Adds no items, even though onCreateView asks for an options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * Both interface hooks return false.
     */
    @Override
    public boolean supportsCollapse() {
        return false;
    }

    @Override
    public boolean dynamicToolbarElevation() {
        return false;
    }

    /**
     * Inner class, so it writes the fragment's fields and redraws the map straight from the
     * broadcast.
     */
    public class LocationBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra reads as 0, so a broadcast without "latitude" and "longitude" places
            // the location at 0, 0.
            mCurrentLat = intent.getDoubleExtra("latitude", 0);
            mCurrentLon = intent.getDoubleExtra("longitude", 0);
            // The cast drops the fraction: a direction of 359.7 becomes 359.
            mCurrentDirection = (int) intent.getFloatExtra("direction", 0);
            mCurrentAccuracy = intent.getFloatExtra("radius", 0);
            // Kept in locData so onSaveInstanceState can store the last position.
            locData = new MyLocationData.Builder().accuracy(mCurrentAccuracy)
                    // 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(mCurrentDirection).latitude(mCurrentLat)
                    .longitude(mCurrentLon).build();
            showMyLocation(locData);
        }
    }
}
