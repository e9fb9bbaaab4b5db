/*
 * Drives MainActivity under Robolectric in both start states. On a fresh install with no device
 * code, the launcher finishes and starts activation. On an activated device, the map fragment
 * appears, locating starts and both services are started and then run. The second test also starts
 * the daemon service twice and destroys it, checking that no wake lock stays held.
 */
package com.alnolin.g5.android.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.PowerManager;

import com.alnolin.g5.android.location.daemon.service.DaemonService;
import com.alnolin.g5.android.location.daemon.service.WhiteService;
import com.alnolin.g5.android.location.providers.activate.ui.ActivateActivity;
import com.alnolin.g5.android.location.providers.maps.BaiduMapFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The app's start: LocationApplication from the manifest, then the launcher. Run it alone with
 * mvn test -Dtest=AppStartTest.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void newInstallOpensActivation() {
        // setup runs create through resume; without a device code onCreate finishes before
        // inflating any layout.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        // The shadow records the started intent instead of launching it, so only its target class
        // is checked.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivateActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void activatedDeviceShowsMapAndStartsServices() {
        activate();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the posted main-thread work so the committed fragment transaction is applied before
        // the container is looked up.
        idle();

        assertTrue(controller.get().getSupportFragmentManager().findFragmentById(R.id.container) instanceof BaiduMapFragment);
        assertTrue(app().isLocateStarted());
        // The shadow hands back started services in start order, so DaemonService comes first, as
        // MainActivity starts it.
        Intent daemon = shadowOf(app()).getNextStartedService();
        Intent white = shadowOf(app()).getNextStartedService();
        assertEquals(DaemonService.class.getName(), daemon.getComponent().getClassName());
        assertEquals(WhiteService.class.getName(), white.getComponent().getClassName());

        // Both services run, each posting its notification on a channel that exists.
        ServiceController<DaemonService> service = Robolectric.buildService(DaemonService.class, daemon).create().startCommand(0, 1);
        // Keeps the wake lock from the first start, since a later start may create another that
        // getLatestWakeLock would return instead.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        Robolectric.buildService(WhiteService.class, white).create().startCommand(0, 1);
        NotificationManager manager = app().getSystemService(NotificationManager.class);
        assertNotNull(shadowOf(manager).getNotification(98765));
        // Fails if the notification under id 1000 names a channel that was never created on the
        // manager.
        assertNotNull(manager.getNotificationChannel(shadowOf(manager).getNotification(1000).getChannelId()));

        // A second start and the stop leave no wake lock held.
        service.startCommand(0, 2).destroy();
        // Both the first lock and the latest one are checked, covering each of the two starts.
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
