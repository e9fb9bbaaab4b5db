/*
 * Runs AppUpdater against a bare Activity: each test starts an update for a file on the server,
 * accepts the confirmation dialog, and checks the outcome. A served file must land as phgps.apk in
 * the app's external downloads folder and be handed to the package installer. A response cut
 * short, or a missing file, must toast the network error and start nothing. For the cut response,
 * the loading dialog must also close.
 */
package com.alnolin.g5.android.location.providers.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.alnolin.g5.android.location.AppTestCase;
import com.alnolin.g5.android.location.dialog.TimeoutProgressDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class AppUpdaterTest extends AppTestCase {
    private Activity activity;
    private File apk;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The download target, which the tests either read back or check is absent.
        apk = new File(activity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "phgps.apk");
    }

    /**
     * Update takes the full download URL. The latest dialog is the update prompt, and clicking its
     * positive button starts the download.
     */
    private void acceptUpdate(String file) {
        new AppUpdater(activity).Update(config().getServerURL() + "/upgrade/doUpgrade?file=" + file);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void acceptedUpdateIsDownloadedAndHandedToTheInstaller() throws Exception {
        byte[] bytes = "PK\3\4 a new version".getBytes("utf-8");
        // Writes the file that the update URL names, and the saved copy is later compared byte for
        // byte.
        Files.write(new File(files, "g5.apk").toPath(), bytes);

        acceptUpdate("g5.apk");
        await(() -> shadowOf(activity).peekNextStartedActivity() != null);

        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void downloadCutOffMidwayToastsAndHidesTheLoading() throws Exception {
        // A raw socket plays the server. It reads the HTTP request up to the blank line, answers
        // 200 with Content-Length 4096 but sends only the two bytes PK, then closes, so the body
        // ends 4094 bytes early.
        try (ServerSocket cut = new ServerSocket(0)) {
            config().setServerURL("http://127.0.0.1:" + cut.getLocalPort());
            acceptUpdate("g5.apk");
            idle();
            try (Socket peer = cut.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(peer.getInputStream()));
                while (!request.readLine().isEmpty()) {
                    // the request is read whole, so closing sends no reset
                }
                peer.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\nPK".getBytes("utf-8"));
            }
            await(() -> ShadowToast.getLatestToast() != null);
        }

        assertEquals("更新失败[网络错误],请重试", ShadowToast.getTextOfLatestToast());
        // The loading dialog is the latest dialog shown, and it must close after the failure.
        TimeoutProgressDialog loading = (TimeoutProgressDialog) ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void missingFileToastsAndStartsNothing() throws Exception {
        // No file of that name is served, so the update fails and nothing is saved.
        acceptUpdate("none.apk");
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals("更新失败[网络错误],请重试", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(apk.exists());
    }
}
