/*
 * Sends all com.zentero logging to android.util.Log under the caller's tag, one method for each
 * level.
 */
package com.zentero.framework;

import android.util.Log;

/**
 * The one logger of com.zentero: every call goes to android.util.Log under the given tag.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void v(String tag, String msg) {
		// String.valueOf turns a null message into the text "null", which Log would otherwise
		// reject. Every message passes through it the same way.
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	/**
	 * Logs only the throwable, with no message text.
	 */
	public static void w(String tag, Throwable tr) {
		Log.w(tag, tr);
	}

	public static void w(String tag, String msg, Throwable tr) {
		Log.w(tag, String.valueOf(msg), tr);
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
