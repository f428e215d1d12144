package com.qihoo.gamecenter.sdk.login.plugin.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

/**
 * The profile states of the accounts: whether an account's profile screen has been shown.
 * ProfileHelper and ProfileStatus save through it.
 */
public class ProfileStateManager {

	private static ProfileStateManager instance;

	private final SharedPreferences prefs;

	private ProfileStateManager(Context context) {
		this.prefs = context.getSharedPreferences("login_profile_state", Context.MODE_PRIVATE);
	}

	public static synchronized ProfileStateManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new ProfileStateManager(activity.getApplicationContext());
		}
		return instance;
	}

	public void save(String account, boolean shown) {
		if (account != null) {
			prefs.edit().putBoolean(account, shown).apply();
		}
	}
}
