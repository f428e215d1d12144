package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Resetting a password without an SMS code (state 11).
 */
public class ResetPwdWithoutSmsCode extends LoginDialog {

	public ResetPwdWithoutSmsCode(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
	}
}
