package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * The phone number is already registered (state 6).
 */
public class PhoneRegistedDialog extends LoginDialog {

	public PhoneRegistedDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
	}

	public void goBack() {
	}
}
