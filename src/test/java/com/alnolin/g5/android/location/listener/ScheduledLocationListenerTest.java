/*
 * Drives the location pipeline end to end: a fix is given, locating is started, and the tests
 * inspect three places. These are the local broadcasts with the com.alnolin.g5.location action,
 * the hex-encoded queue in CacheFactory, and the messages the test server receives.
 * LocationTimerTask runs both from the app's timer and directly, uploading queued messages or
 * sending a heartbeat when the queue is empty. Further tests cover a refused entry left in the
 * queue, a server that never answers, and the cases where nothing may be queued.
 */
package com.alnolin.g5.android.location.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.alnolin.g5.android.location.AppTestCase;
import com.alnolin.g5.android.location.cache.CacheFactory;
import com.alnolin.g5.android.location.daemon.service.DaemonJobIntentService;
import com.alnolin.g5.android.location.timer.LocationTimerTask;
import com.alnolin.util.Converter;
import com.baidu.location.BDLocation;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduledLocationListenerTest extends AppTestCase {

    /**
     * Each entry is a hex string of a message's UTF-8 bytes, as the first test decodes it.
     */
    private List<String> queued() {
        return CacheFactory.getInstance(app()).getAll();
    }

    /**
     * The receiver must be registered before locating starts so that no broadcast is missed, and
     * the returned list fills as intents are delivered.
     */
    private static List<Intent> broadcasts() {
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("com.alnolin.g5.location"));
        return broadcasts;
    }

    @Test
    public void fixIsBroadcastAndQueuedAsOneD001Message() {
        activate();
        List<Intent> broadcasts = broadcasts();
        android.location.Location fix = fix(LocationManager.GPS_PROVIDER, 31.230416, -121.473701);

        DaemonJobIntentService.enqueueWork(app(), new Intent());
        app().startLocate();
        idle();

        assertEquals(1, broadcasts.size());
        assertEquals(31.230416, broadcasts.get(0).getDoubleExtra("latitude", 0), 1e-9);
        assertEquals(1, queued().size());
        // Queue entries are hex of the UTF-8 bytes, so decoding gives back the text message.
        String message = new String(Converter.hexStringToByte(queued().get(0)), StandardCharsets.UTF_8);
        // The message carries the fix's own time, formatted as yyyyMMddHHmmss in the default time
        // zone.
        String time = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(fix.getTime()));
        // Then four digits of speed, three of direction and the trailer.
        assertEquals("G510AD0010071" + DEVICE_CODE + "FFF" + time + "A31230416N121473701W",
                message.substring(0, message.length() - 10));
        // Besides the prefix, the byte length and the CR LF ending are checked. In the prefix,
        // latitude 31.230416 appears as 31230416N and longitude -121.473701 as 121473701W: the
        // digits without the point, and the sign turned into a hemisphere letter.
        assertEquals(71, message.getBytes(StandardCharsets.UTF_8).length);
        assertTrue(message.endsWith("X\r\n"));
    }

    @Test
    public void newLocateIntervalSpacesTheFixesFromThenOn() {
        activate();
        List<Intent> broadcasts = broadcasts();
        fix(LocationManager.GPS_PROVIDER, 31.2, 121.4);
        app().startLocate();
        idle();
        assertEquals(1, broadcasts.size());

        // The activation interval is 300 s; the next fixes come every 30 s instead.
        app().setLocateSchedule(30);
        // Main looper time is advanced by hand. After 29 s there is no new broadcast, at exactly
        // 30 s a second one arrives, and 30 s more gives the third, so the new interval counts
        // from the setLocateSchedule call.
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        main.idleFor(Duration.ofSeconds(29));
        assertEquals(1, broadcasts.size());
        main.idleFor(Duration.ofSeconds(1));
        assertEquals(2, broadcasts.size());
        main.idleFor(Duration.ofSeconds(30));
        assertEquals(3, broadcasts.size());
    }

    @Test
    public void timerUploadsWhatTheServerAcknowledgesAndKeepsTheRest() throws Exception {
        activate();
        // A message the server is expected not to acknowledge, hex-encoded like the listener's
        // entries and pushed straight into the queue.
        String refused = Converter.bytesToHexString("G510AD0010071garbageX\r\n".getBytes(StandardCharsets.UTF_8));
        CacheFactory.getInstance(app()).push(refused);
        fix(LocationManager.NETWORK_PROVIDER, 22.5, 114.05);

        app().startLocate();
        idle();
        // Both the refused entry and the new fix are queued before the timer fires.
        assertEquals(2, queued().size());
        // The application's timer runs its first upload a second after the client is made.
        await(() -> queued().size() == 1);

        // Only the acknowledged fix leaves the queue, and the refused entry stays. The server's
        // list holds just one message, the fix, which starts with the location header and the
        // device code.
        assertEquals(refused, queued().get(0));
        assertEquals(1, server.messages().size());
        assertTrue(server.messages().get(0).startsWith("G510AD0010071" + DEVICE_CODE));
    }

    @Test
    public void emptyQueueSendsOneHeartbeat() {
        activate();
        // With nothing queued, one run of the task sends exactly one heartbeat: a header, the
        // device code and a trailer.
        new LocationTimerTask().run();

        assertEquals(List.of("G510AD0000030" + DEVICE_CODE + "FFFX"), server.messages());
    }

    @Test
    public void heartbeatToAServerThatNeverAnswersGivesUp() throws Exception {
        activate();
        // ServerSocket(0) binds a free port that takes connections but never reads or replies, so
        // the task has to end on its own. join waits at most 10 s, and the thread must be dead
        // after it.
        try (ServerSocket silent = new ServerSocket(0)) {
            config().setPort(silent.getLocalPort());
            Thread beat = new Thread(new LocationTimerTask());
            beat.start();
            beat.join(10000);

            assertTrue(!beat.isAlive());
        }
    }

    @Test
    public void nothingIsQueuedOutsideThePeriodBeforeActivationOrOffline() {
        ScheduledLocationListener listener = new ScheduledLocationListener(app());
        fix(LocationManager.GPS_PROVIDER, 31.2, 121.4);
        app().startLocate();
        // The location has the GPS type and a fixed time string. Only its type and the config
        // change between the three calls below.
        BDLocation location = new BDLocation();
        location.setTime("2026-12-16 08:05:03");
        location.setLocType(BDLocation.TypeGpsLocation);

        // Not activated: nothing is queued, and the timer sends nothing.
        listener.onReceiveLocation(location);
        new LocationTimerTask().run();
        assertTrue(queued().isEmpty());
        assertTrue(server.messages().isEmpty());

        activate();
        // After activation, a location of the offline type is still not queued.
        location.setLocType(BDLocation.TypeOffLineLocation);
        listener.onReceiveLocation(location);
        assertTrue(queued().isEmpty());

        // A working period twelve hours away from now also stops locating.
        Calendar now = Calendar.getInstance();
        // Moves the current minute of day by 720 and wraps at 1440. At 14:30 (minute 870) this
        // gives 1590 % 1440 = 150, that is 02:30, and start and end are both set to that minute.
        int away = (now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE) + 720) % 1440;
        config().setStartTime(away);
        config().setEndTime(away);
        location.setLocType(BDLocation.TypeGpsLocation);
        listener.onReceiveLocation(location);
        assertTrue(queued().isEmpty());
        assertTrue(!app().isLocateStarted());
    }
}
