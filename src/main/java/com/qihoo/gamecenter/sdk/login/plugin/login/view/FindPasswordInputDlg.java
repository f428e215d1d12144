package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Finding the password of a registered phone (state 9): it logs in with the SMS code sent to it,
 * and the new password is set without a second code (state 11).
 */
public class FindPasswordInputDlg extends RegWaitSmsCodeDialog {

	public FindPasswordInputDlg(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, source, intent, layer);
	}

	@Override
	int nextState() {
		return 11;
	}
}
