package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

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

	/** The caller as the account service is told it: {"pkg_name":..,"app_id":..}. */
	public static String parse(Context context, Intent intent) {
		try {
			return new JSONObject().put("pkg_name", context.getPackageName())
					.put("app_id", DeviceUtil.getAppId(context)).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/** The game's OAuth client id is its app key. */
	public static String getClientId(Context context, Intent intent) {
		return DeviceUtil.getAppKey(context);
	}

	/** The channel the caller names; "" when none. */
	public static String getChannel(Context context, Intent intent) {
		String channel = intent == null ? null : intent.getStringExtra("channel");
		return channel == null ? "" : channel;
	}

	/** The device's id. */
	public static String getMid(Context context, Intent intent) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getSalt(Intent intent) {
		return intent == null ? null : intent.getStringExtra("salt");
	}

	/** The same app id as DeviceUtil.getAppId, so every request names one app. */
	public static String getAppId(Context context, Intent intent) {
		return DeviceUtil.getAppId(context);
	}
}
