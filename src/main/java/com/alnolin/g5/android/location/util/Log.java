/*
 * Thin wrapper that forwards info messages to android.util.Log unchanged.
 */
package com.alnolin.g5.android.location.util;

public class Log {

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, msg);
    }
}
