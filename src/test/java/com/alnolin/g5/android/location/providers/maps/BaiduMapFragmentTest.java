/*
 * Brings up MainActivity with its map after activation and one GPS fix, then tests the map
 * fragment. It covers centring on a broadcast fix, and the check-in and point-marking buttons that
 * wait for a fix before opening CheckinActivity or MarkPoiActivity. It also checks what those
 * screens send to the test server. Other cases are the fragment's view being rebuilt, a request
 * timing out, and a second tap while one is pending. Started activities are cleared in setup, so
 * each test sees only those its own taps start.
 */
package com.alnolin.g5.android.location.providers.maps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.alnolin.g5.android.location.AppTestCase;
import com.alnolin.g5.android.location.MainActivity;
import com.alnolin.g5.android.location.R;
import com.alnolin.g5.android.location.providers.checkin.ui.CheckinActivity;
import com.alnolin.g5.android.location.providers.poi.ui.MarkPoiActivity;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class BaiduMapFragmentTest extends AppTestCase {
    private MainActivity main;

    @Before
    public void showMap() {
        activate();
        fix(LocationManager.GPS_PROVIDER, 31.230416, 121.473701);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        shadowOf(app()).clearNextStartedActivities();
    }

    /** Taps a map button and returns the screen that the manual fix opens. */
    private Intent tap(int button) {
        main.findViewById(button).performClick();
        idle();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void broadcastFixCentresTheMap() {
        MapStatus status = ((MapView) main.findViewById(R.id.map)).getMap().getMapStatus();

        assertEquals(31.230416, status.target.latitude, 1e-9);
        assertEquals(121.473701, status.target.longitude, 1e-9);
    }

    @Test
    public void checkinFromTheMapReachesTheServer() throws Exception {
        Intent intent = tap(R.id.checkin);
        assertEquals(CheckinActivity.class.getName(), intent.getComponent().getClassName());
        // 45 UTF-8 bytes: the message keeps its 104 bytes with the first 13 characters.
        intent.putExtra("address", "广东省深圳市南山区科技园科苑路");
        // The address extra is put by hand on the intent the tap produced, before the check-in
        // screen is built from it.
        CheckinActivity checkin = Robolectric.buildActivity(CheckinActivity.class, intent).setup().get();

        checkin.findViewById(R.id.checkin_submit).performClick();
        await(checkin::isFinishing);

        assertEquals("签到成功", ShadowToast.getTextOfLatestToast());
        // anyMatch allows other messages in the server's list. The cut address is followed by a
        // space and then the trailer X.
        assertTrue(server.messages().stream().anyMatch(m -> m.startsWith("G510AD0050104" + DEVICE_CODE + "FFF")
                && m.endsWith("广东省深圳市南山区科技园科 X")));
    }

    @Test
    public void pointMarkedFromTheMapReachesTheServer() throws Exception {
        Intent intent = tap(R.id.mark_poi);
        MarkPoiActivity mark = Robolectric.buildActivity(MarkPoiActivity.class, intent).setup().get();

        ((EditText) mark.findViewById(R.id.poi_name)).setText("仓库");
        mark.findViewById(R.id.poi_submit).performClick();
        await(mark::isFinishing);

        // The point is read back from what the test server received, and its latitude is the fix
        // given in setup.
        Map<String, String> point = server.points().get(0);
        assertEquals("仓库", point.get("name"));
        assertEquals(DEVICE_CODE, point.get("deviceCode"));
        assertEquals(31.230416, Double.parseDouble(point.get("latitude")), 1e-9);
    }

    @Test
    public void emptyPointNameShowsItsErrorAndSendsNothing() {
        MarkPoiActivity mark = Robolectric.buildActivity(MarkPoiActivity.class, tap(R.id.mark_poi)).setup().get();

        mark.findViewById(R.id.poi_submit).performClick();

        assertEquals(mark.getString(R.string.prompt_poi_name_is_empty), ((EditText) mark.findViewById(R.id.poi_name)).getError());
        assertFalse(mark.isFinishing());
    }

    @Test
    public void viewMadeAgainShowsTheNextFixWithOneReceiverAndOneMapOfItsOwn() throws Exception {
        Fragment fragment = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // Reads LocalBroadcastManager's private mReceivers map by reflection. The count after the
        // view is rebuilt must equal this one, so the fragment must not leave an extra receiver
        // registered.
        Map<?, ?> receivers = (Map<?, ?>) field(LocalBroadcastManager.class, "mReceivers").get(LocalBroadcastManager.getInstance(app()));
        int registered = receivers.size();
        main.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        // The new fix arrives while the fragment is detached, and the rebuilt view must still show
        // it.
        fix(LocationManager.GPS_PROVIDER, 22.5, 114.05);
        main.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        idle();

        assertEquals(22.5, ((MapView) main.findViewById(R.id.map)).getMap().getMapStatus().target.latitude, 1e-9);
        assertEquals(registered, receivers.size());
        // No map fragment is added to the activity's manager under map_fragment, and the fragment
        // holds exactly one child fragment, its own map.
        assertNull(main.getSupportFragmentManager().findFragmentByTag("map_fragment"));
        assertEquals(1, fragment.getChildFragmentManager().getFragments().size());
    }

    @Test
    public void earlierRequestsTimeoutLeavesTheNextRequestRegistered() throws Exception {
        // The check-in request gets a 1 s GPS timeout and the point request 60 s. Sleeping 1.5 s
        // lets the first timeout pass before idle runs the pending work.
        config().setGpsTimeout(1);
        tap(R.id.checkin);
        config().setGpsTimeout(60);
        main.findViewById(R.id.mark_poi).performClick();
        Thread.sleep(1500);
        idle();

        // The mark-point screen must still open, so the first request's timeout does not drop the
        // request made after it.
        assertEquals(MarkPoiActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void secondTapWhileAFixIsPendingOnlyToasts() {
        // Both clicks happen before any idle, so the first request is still pending when the
        // second tap comes.
        main.findViewById(R.id.checkin).performClick();
        main.findViewById(R.id.mark_poi).performClick();

        assertEquals(main.getString(R.string.toast_dont_try), ShadowToast.getTextOfLatestToast());
        idle();
        // Only the first tap's screen is started, and a second read finds nothing more.
        assertEquals(CheckinActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }
}
