package com.qihoo.gamecenter.sdk.login.plugin.profile;

import android.app.Activity;

/**
 * Records the profile state of an account.
 */
public class ProfileStatus {

	public static void save(Activity activity, String account, boolean shown) {
	}
}
