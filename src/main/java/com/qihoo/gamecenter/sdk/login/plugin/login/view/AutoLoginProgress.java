/*
 * Shows the kept account's name and at once logs it in with the password the account list keeps
 * for it. Success goes through the base class, which stores the login and closes the screen. A
 * refusal or the switch button returns to the input with the name filled in.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginAccountStore;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;

import java.util.Map;

/**
 * The automatic login with a kept account (state 4): it logs the account in with its kept
 * password as soon as it shows. Switching the account, or a refusal, goes back to the input.
 */
public class AutoLoginProgress extends LoginDialog {

	private final TextView message;
	/**
	 * Set on each show, and handed back to the input as login_name.
	 */
	private String userName;

	public AutoLoginProgress(Activity activity, Intent intent, String source, LoginLayer layer) {
		super(activity, intent, layer);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(lp);
		message = addText(null);
		// Cancels the proxy's pending task, then goes back to the input (state 2). Its show fills
		// the name and clears the password, since no login_pwd is given.
		addButton(StringId.login_switch_account, v -> {
			layer.getAccountProxy().cancelPendingTask();
			layer.switchState(2, param("login_name", userName));
		});
	}

	@Override
	public void show(Map params) {
		super.show(params);
		userName = (String) params.get("login_progress_username");
		message.setText(text(StringId.login_auto_progress) + userName);
		// The password is null for an account not in the list; params must hold
		// login_progress_username.
		login(info(userName, new LoginAccountStore(activity, LoginIntentParser.parseSource(intent)).getPassword(userName)));
	}

	@Override
	protected void onLoginFailed(int errno, String errmsg) {
		Toast.makeText(activity, LoginUtils.getErrorMessage(errno, errmsg), Toast.LENGTH_SHORT).show();
		layer.switchState(2, param("login_name", userName));
	}
}
