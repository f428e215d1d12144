package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

import java.util.Map;

/**
 * Finding a password by account (state 3): the account server sends an SMS code to the phone the
 * account is bound to, and the reset with that code follows (state 10).
 */
public class FindPasswordDialog extends LoginDialog {

	private final EditText accountInput;

	public FindPasswordDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
		addText(text(StringId.find_password_tip));
		accountInput = addInput(StringId.find_password_account_hint, false);
		addError();
		addButton(StringId.login_next, v -> onNext());
	}

	public void showDialog() {
		show(null);
	}

	private void onNext() {
		final String account = accountInput.getText().toString().trim();
		if (TextUtils.isEmpty(account)) {
			showError(LoginUtils.getErrorMessage(5006, null));
			return;
		}
		request(LoginUtils.getSendSmsCodeUrl(activity, account, true, salt()), reply -> {
			Map<String, Object> params = param("account", account);
			params.put("mobile", reply.optString("mobile"));
			layer.switchState(10, params);
		});
	}
}
