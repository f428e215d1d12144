package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Resetting a password without a second SMS code (state 11): the phone logged in with its code,
 * which sets the new password.
 */
public class ResetPwdWithoutSmsCode extends SetPasswordDialog {

	public ResetPwdWithoutSmsCode(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, source, intent, layer);
	}

	@Override
	StringId tip() {
		return StringId.reset_password_tip;
	}
}
