package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;

/**
 * Reads what the login screens need from the intent their caller sent.
 */
public final class LoginIntentParser {

	private LoginIntentParser() {
	}

	/** The package the screen serves, as the caller named it. */
	public static String parseSource(Intent intent) {
		return intent.getStringExtra("pkg_name");
	}

	/** The account the caller named, else the logged-in one. */
	public static String parseAccount(Intent intent) {
		String account = intent.getStringExtra("login_name");
		return TextUtils.isEmpty(account) ? QidStore.getLoginAccount() : account;
	}

	/** The same app id as DeviceUtil.getAppId, so every request names one app. */
	public static String getAppId(Context context, Intent intent) {
		return DeviceUtil.getAppId(context);
	}
}
