package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Registering: waiting for the SMS code (state 8).
 */
public class RegWaitSmsCodeDialog extends LoginDialog {

	public RegWaitSmsCodeDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
	}
}
