package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Finding a password: by account (state 3).
 */
public class FindPasswordDialog extends LoginDialog {

	public FindPasswordDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
	}

	public void showDialog() {
		show(null);
	}
}
