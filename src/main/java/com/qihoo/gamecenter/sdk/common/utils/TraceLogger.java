package com.qihoo.gamecenter.sdk.common.utils;

import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

/**
 * Logs the start and end of an SDK interface call.
 */
public final class TraceLogger {

	private TraceLogger() {
	}

	public static void log(String tag, String message) {
		LogUtil.info(tag, message);
	}
}
