package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * Registering: no SIM, no phone number, or an account register, by type (state 7).
 */
public class UseOtherPhoneNumRegDialog extends LoginDialog {

	public UseOtherPhoneNumRegDialog(Activity activity, String source, Intent intent, LoginLayer layer, String type) {
		super(activity, intent, layer);
	}
}
