/*
 * Stores two schedule times, drops the cached Config by clearing its static factory field through
 * reflection, and checks that a fresh Config reads those times back along with the host and port.
 */
package com.alnolin.g5.android.location.config;

import static org.junit.Assert.assertEquals;

import com.alnolin.g5.android.location.AppTestCase;

import org.junit.Test;

public class ConfigTest extends AppTestCase {

    @Test
    public void storedSettingsOutliveARestart() throws Exception {
        config().setStartTime(510);
        config().setEndTime(1080);

        // A new process makes a new Config over the same store.
        field(Config.class, "factory").set(null, null);

        // Host and port are not set in this test, yet a fresh Config must still return the
        // loopback address and the test server's port.
        assertEquals("127.0.0.1", config().getHost());
        assertEquals(server.tcpPort(), config().getPort());
        assertEquals(510, config().getStartTime());
        assertEquals(1080, config().getEndTime());
    }
}
