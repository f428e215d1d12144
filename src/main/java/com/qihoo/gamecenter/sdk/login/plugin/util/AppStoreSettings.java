package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The login plugin's saved settings: the least app store version whose account service it binds,
 * and the user name last taken over from the game hall.
 */
public final class AppStoreSettings {

	private AppStoreSettings() {
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("login_plugin_settings", Context.MODE_PRIVATE);
	}

	/** 0 when not set. */
	public static int getInt(Context context, String key) {
		return prefs(context).getInt(key, 0);
	}

	public static String getSavedUserName(Context context) {
		return prefs(context).getString("user_name", null);
	}

	public static void saveUserName(Context context, String name) {
		prefs(context).edit().putString("user_name", name).apply();
	}
}
