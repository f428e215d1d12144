package com.qihoo.gamecenter.sdk.login.plugin.manager;

import android.app.Activity;

/**
 * The profile states of the accounts.
 */
public class ProfileStateManager {

	private static ProfileStateManager instance;

	public static synchronized ProfileStateManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new ProfileStateManager();
		}
		return instance;
	}
}
