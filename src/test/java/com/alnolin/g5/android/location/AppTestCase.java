package com.alnolin.g5.android.location;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;

import com.alnolin.g5.android.location.app.LocationApplication;
import com.alnolin.g5.android.location.cache.CacheFactory;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.g5.android.location.timer.LocationTimerTask;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Timer;
import java.util.function.BooleanSupplier;

import stubs.server.G5Server;

/**
 * Runs each test against the stand-in server on 127.0.0.1, and resets the statics that the app
 * keeps, which would otherwise outlive one Robolectric test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static final String DEVICE_CODE = "13800138000";
    protected G5Server server;
    protected File files;

    @Before
    public void startServer() throws Exception {
        files = Files.createTempDirectory("g5-files").toFile();
        // Works all day, so activation through the server never leaves the test outside the period.
        server = new G5Server(0, 0, 60, 0, 1439, files).start();
        Config config = config();
        config.setHost("127.0.0.1");
        config.setPort(server.tcpPort());
        config.setServerURL("http://127.0.0.1:" + server.httpPort());
        // Robolectric creates none of the manifest's content providers, and Picasso.get() needs its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void reset() throws Exception {
        ((Timer) field(LocationApplication.class, "timer").get(LocationApplication.getInstance())).cancel();
        server.stop();
        field(LocationApplication.class, "timerTask").set(null, new LocationTimerTask());
        field(LocationApplication.class, "locationClient").set(null, null);
        field(LocationApplication.class, "listener").set(null, null);
        field(Config.class, "factory").set(null, null);
        field(CacheFactory.class, "factory").set(null, null);
    }

    protected static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    protected static LocationApplication app() {
        return LocationApplication.getInstance();
    }

    protected static Config config() {
        return Config.getInstance(app());
    }

    /** Stores what activation stores, with a working period of the whole day. */
    protected static void activate() {
        config().setDeviceCode(DEVICE_CODE);
        config().setStartTime(0);
        config().setEndTime(1439);
    }

    /** Makes a fix the device's last known one for its provider. */
    protected static android.location.Location fix(String provider, double latitude, double longitude) {
        android.location.Location location = new android.location.Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(provider, location);
        return location;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper, and moves the clock on for other loopers' delayed messages, until the
     * condition holds, for work that other threads hand back.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
