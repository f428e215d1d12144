package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;

import org.json.JSONObject;

import java.util.Map;

/**
 * Registering: the SMS code sent to the phone (state 8). The number logs in with the code, which
 * registers a new number, and the new account's password is set next (state 5).
 */
public class RegWaitSmsCodeDialog extends LoginDialog {

	private final TextView sentTo;
	private final EditText codeInput;
	private String phone;

	public RegWaitSmsCodeDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
		sentTo = addText(null);
		codeInput = addInput(StringId.sms_code_hint, false);
		addError();
		addButton(StringId.login_next, v -> onNext());
	}

	/** phone, the number the code went to. */
	@Override
	public void show(Map params) {
		super.show(params);
		phone = (String) params.get("phone");
		sentTo.setText(text(StringId.sms_code_sent) + phone);
		codeInput.setText("");
	}

	private void onNext() {
		String code = codeInput.getText().toString().trim();
		String error = checkSmsCode(code);
		if (error != null) {
			showError(error);
			return;
		}
		LoginInfo info = info(phone, null);
		info.setToken(code);
		info.setLoginMethod(3);
		info.setLoginType(4);
		login(info);
	}

	/** The login waits while the password is set: phone, code and result go on. */
	@Override
	protected void onLoginSucceeded(JSONObject result, LoginInfo info) {
		Map<String, Object> params = param("phone", phone);
		params.put("code", info.getToken());
		params.put("result", result);
		layer.switchState(nextState(), params);
	}

	int nextState() {
		return 5;
	}
}
