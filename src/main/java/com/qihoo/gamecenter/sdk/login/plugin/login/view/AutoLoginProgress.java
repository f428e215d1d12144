package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * The progress of an automatic login with a stored account (state 4).
 */
public class AutoLoginProgress extends LoginDialog {

	public AutoLoginProgress(Activity activity, Intent intent, String source, LoginLayer layer) {
		super(activity);
	}
}
