/*
 * Checks the two static log switches, which @After turns back off so one test's setting cannot
 * leak into the next. Mlog.d reaches logcat only while Mlog.OPENLOG is true. PrintLog.print writes
 * to a file under external storage only while PrintLog.OPENLOG is true, with the newest entry
 * first.
 */
package com.alnolin.net.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.alnolin.g5.android.location.AppTestCase;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class LogTest extends AppTestCase {

    @After
    public void closeLogs() {
        Mlog.OPENLOG = false;
        PrintLog.OPENLOG = false;
    }

    @Test
    public void debugReachesLogcatOnlyWhileOpen() {
        Mlog.d("g5", "hidden");
        Mlog.OPENLOG = true;
        Mlog.d("g5", "shown");

        assertEquals(1, ShadowLog.getLogsForTag("g5").size());
        assertEquals("shown", ShadowLog.getLogsForTag("g5").get(0).msg);
    }

    @Test
    public void errorsAreWrittenOnlyWhileOpenNewestFirst() throws Exception {
        // The path follows the tag and name given to print: g5 and errors give g5/errors.txt.
        File log = new File(Environment.getExternalStorageDirectory(), "g5/errors.txt");
        PrintLog.print(new Exception("hidden"), "g5", "errors");
        assertFalse(log.exists());

        PrintLog.OPENLOG = true;
        PrintLog.print(new Exception("older"), "g5", "errors");
        PrintLog.print(new Exception("newer"), "g5", "errors");

        String text = new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8);
        // Each entry is a date line to the minute, CR LF, then the exception text. Entries are
        // separated by a blank line, and the newer one comes first.
        assertTrue(text, text.matches("(?s)\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\r\njava.lang.Exception: newer.*"
                + "\r\n\r\n\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d\r\njava.lang.Exception: older.*"));
        assertFalse(text.contains("hidden"));
    }
}
