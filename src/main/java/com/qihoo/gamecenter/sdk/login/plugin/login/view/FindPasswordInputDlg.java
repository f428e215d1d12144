package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Finding a password: the input (state 9).
 */
public class FindPasswordInputDlg extends LoginDialog {

	public FindPasswordInputDlg(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
	}
}
