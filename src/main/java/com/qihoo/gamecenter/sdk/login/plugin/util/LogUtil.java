package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.util.Log;

/**
 * The SDK's logger. A message is its parts joined; a Throwable among them also gives its stack
 * trace.
 */
public final class LogUtil {

	private LogUtil() {
	}

	public static void debug(String tag, Object... parts) {
		Log.d(tag, join(parts), throwable(parts));
	}

	public static void info(String tag, Object... parts) {
		Log.i(tag, join(parts), throwable(parts));
	}

	public static void error(String tag, Object... parts) {
		Log.e(tag, join(parts), throwable(parts));
	}

	private static String join(Object[] parts) {
		StringBuilder text = new StringBuilder();
		for (Object part : parts) {
			text.append(part);
		}
		return text.toString();
	}

	private static Throwable throwable(Object[] parts) {
		for (Object part : parts) {
			if (part instanceof Throwable) {
				return (Throwable) part;
			}
		}
		return null;
	}
}
