package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

import java.util.Map;

/**
 * Resetting a password with an SMS code (state 10): the code sent to the account's phone and the
 * new password; the account then logs in with it.
 */
public class ResetPwdWithSmsCode extends LoginDialog {

	private final TextView sentTo;
	private final EditText codeInput;
	private final EditText passwordInput;
	private String account;

	public ResetPwdWithSmsCode(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
		sentTo = addText(null);
		codeInput = addInput(StringId.sms_code_hint, false);
		passwordInput = addInput(StringId.new_password_hint, true);
		addError();
		addButton(StringId.login_confirm, v -> onConfirm());
	}

	/** account and mobile, the phone the code went to. */
	@Override
	public void show(Map params) {
		super.show(params);
		account = (String) params.get("account");
		sentTo.setText(text(StringId.sms_code_sent) + params.get("mobile"));
	}

	private void onConfirm() {
		String code = codeInput.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		String error = checkSmsCode(code);
		if (error == null) {
			error = checkPassword(password);
		}
		if (error != null) {
			showError(error);
			return;
		}
		request(LoginUtils.getSetNewPwdBySmsCodeUrl(activity, account, code, password, salt()),
				reply -> login(info(account, password)));
	}
}
