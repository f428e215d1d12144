package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Resetting a password with an SMS code (state 10).
 */
public class ResetPwdWithSmsCode extends LoginDialog {

	public ResetPwdWithSmsCode(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
	}
}
