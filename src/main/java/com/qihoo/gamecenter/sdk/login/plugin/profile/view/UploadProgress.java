package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;

/**
 * The overlay shown while the profile screen talks to the account server.
 */
public class UploadProgress extends ManualLoginProgress {

	public UploadProgress(Activity activity, String account, Intent intent) {
		super(activity, account);
	}
}
