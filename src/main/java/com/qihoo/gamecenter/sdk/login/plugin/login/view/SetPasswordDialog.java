package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Setting the password of a new account (state 5).
 */
public class SetPasswordDialog extends LoginDialog {

	public SetPasswordDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
	}
}
