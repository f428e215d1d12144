package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.app.Activity;

/**
 * Keeps what the login screen was started with.
 */
public class LoginManager {

	private static LoginManager instance;

	public static synchronized LoginManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new LoginManager();
		}
		return instance;
	}

	public void saveData() {
	}
}
