/*
 * Reads the device code and server address from Config and the queue from CacheFactory afresh on
 * each run, so changes there apply from the next tick.
 */
package com.alnolin.g5.android.location.timer;

import android.text.TextUtils;
import android.util.Log;

import com.alnolin.g5.android.location.app.LocationApplication;
import com.alnolin.g5.android.location.cache.CacheFactory;
import com.alnolin.g5.android.location.config.Config;
import com.alnolin.g5.android.location.protocol.Request;
import com.alnolin.net.socket.SocketClient;

import java.util.List;
import java.util.TimerTask;

/**
 * Uploads the queued messages and removes each one the server acknowledged; with nothing queued
 * it sends a heartbeat. Nothing is sent before activation.
 */
public class LocationTimerTask extends TimerTask {

    @Override
    public void run() {
        LocationApplication application = LocationApplication.getInstance();
        Config config = Config.getInstance(application);
        if (TextUtils.isEmpty(config.getDeviceCode())) {
            return;
        }

        CacheFactory cache = CacheFactory.getInstance(application);
        List<String> messages = cache.getAll();
        if (messages.isEmpty()) {
            String ack = SocketClient.send(config.getHost(), config.getPort(), new Request(application).marshallHeartbeat());
            // The heartbeat ack is only logged; a failed heartbeat is not retried until the next
            // run.
            Log.i("G5_Location", "心跳, ACK=" + ack);
            return;
        }

        // Only the messages this send returns are removed. Anything it does not return stays
        // cached and goes out again on the next run, so a failed round drops nothing from the
        // queue.
        for (String sent : SocketClient.send(config.getHost(), config.getPort(), messages)) {
            cache.remove(sent);
        }
    }
}
