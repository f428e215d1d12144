package com.qihoo.gamecenter.sdk.login.plugin.profile;

import android.app.Activity;

/**
 * Records the profile state of an account.
 */
public class ProfileHelper {

	public static void saveProfile(Activity activity, String account, boolean shown) {
	}
}
