package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

import org.json.JSONObject;

import java.util.Map;

/**
 * Setting the password of a new account (state 5) after it logged in with its SMS code; the
 * code sets it, and the waiting login goes to the caller.
 */
public class SetPasswordDialog extends LoginDialog {

	private final EditText passwordInput;
	private String phone;
	private String code;
	private JSONObject result;

	public SetPasswordDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
		addText(text(tip()));
		passwordInput = addInput(StringId.new_password_hint, true);
		addError();
		addButton(StringId.login_confirm, v -> onConfirm());
	}

	StringId tip() {
		return StringId.set_password_tip;
	}

	/** phone, code and the login's result. */
	@Override
	public void show(Map params) {
		super.show(params);
		phone = (String) params.get("phone");
		code = (String) params.get("code");
		result = (JSONObject) params.get("result");
		passwordInput.setText("");
	}

	private void onConfirm() {
		final String password = passwordInput.getText().toString();
		String error = checkPassword(password);
		if (error != null) {
			showError(error);
			return;
		}
		request(LoginUtils.getResetPwdByTokenUrl(activity, phone, code, password, salt()),
				reply -> finishLogin(result, phone, password));
	}
}
