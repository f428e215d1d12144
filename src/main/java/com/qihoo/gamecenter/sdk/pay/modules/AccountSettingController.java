/*
 * Keeps the host activity and intent in package fields, then hands the host a control built from
 * this controller, which the host uses for the account settings view.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.pay.accountsetting.view.AccountSettingMainContentView;

/**
 * The account settings screen: installs its control in the host, which builds the view.
 */
public class AccountSettingController implements LoginAction {

	Activity activity;
	Intent intent;
	AccountSettingMainContentView contentView;

	@Override
	public void run(ActivityHost host, Intent intent) {
		// The host must be both an Activity and a CallbackActivity; otherwise these casts throw
		// ClassCastException.
		this.activity = (Activity) host;
		this.intent = intent;
		((CallbackActivity) host).setActivityControl(new AccountSettingActivityControl(this, host));
	}
}
