package com.qihoo.gamecenter.sdk.login.plugin.profile;

import android.app.Activity;

import com.qihoo.gamecenter.sdk.login.plugin.manager.ProfileStateManager;

/**
 * Records the profile state of an account, in ProfileStateManager.
 */
public class ProfileStatus {

	public static void save(Activity activity, String account, boolean shown) {
		ProfileStateManager.getInstance(activity).save(account, shown);
	}
}
