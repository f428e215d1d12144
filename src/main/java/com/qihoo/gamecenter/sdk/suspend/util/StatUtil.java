package com.qihoo.gamecenter.sdk.suspend.util;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

/**
 * The float window's statistics. The statistics service is not in the SDK: each event goes to the
 * log under the tag "StatUtil", with the game's package.
 */
public final class StatUtil {

	private StatUtil() {
	}

	public static void track(String event, String packageName, Context context) {
		LogUtil.info("StatUtil", event, " ", packageName);
	}
}
