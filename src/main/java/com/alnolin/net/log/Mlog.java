/*
 * Writes debug logs through android.util.Log only while OPENLOG is true, using either the shared
 * TAG or a given tag.
 */
package com.alnolin.net.log;

import android.util.Log;

public class Mlog {

	/**
	 * 是否输出log日志
	 */
	public static boolean OPENLOG = false;

	public static String TAG = "";

	public static void d(String msg) {
		log(TAG,msg);
	}

	public static void d(String tag, String msg) {
		log(tag, msg);
	}

	private static void log(String tag, String msg) {
		if (tag == null) {
			tag = "";
		}
		if (OPENLOG) {
			Log.d(tag, msg);
		}
	}

}
