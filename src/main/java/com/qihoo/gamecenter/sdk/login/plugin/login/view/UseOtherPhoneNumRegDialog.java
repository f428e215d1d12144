package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

import java.util.Map;

/**
 * Registering with a phone number (state 7). The type says why: "nosim" (no SIM for one-key
 * login), "nophonenum" (the SIM tells no number) or "360register" (an account register). The
 * number gets an SMS code; a new number registers with it (state 8), a registered one goes to
 * state 6. A user name registers in the rapid register screen (259), whose login fields come back
 * as request 102.
 */
public class UseOtherPhoneNumRegDialog extends LoginDialog {

	private final String type;
	private final EditText phoneInput;

	public UseOtherPhoneNumRegDialog(Activity activity, String source, Intent intent, LoginLayer layer, String type) {
		super(activity, intent, layer);
		this.type = type;
		addText(text("nosim".equals(type) ? StringId.register_nosim
				: "nophonenum".equals(type) ? StringId.register_nophonenum : StringId.register_360));
		phoneInput = addInput(StringId.register_phone_hint, false);
		addError();
		addButton(StringId.register_get_sms_code, v -> onGetCode());
		addLink(addRow(), StringId.register_by_name, v -> activity.startActivityForResult(new Intent(intent)
				.setClass(activity, activity.getClass()).putExtra("function_code", 259)
				.putExtra("is_internal_invoke", true), 102));
	}

	private void onGetCode() {
		final String phone = phoneInput.getText().toString().trim();
		if (phone.length() != 11) {
			showError(LoginUtils.getErrorMessage(phone.isEmpty() ? 1030 : 1034, null));
			return;
		}
		request(LoginUtils.getSendSmsCodeUrl(activity, phone, false, salt()), reply -> {
			Map<String, Object> params = param("phone", phone);
			params.put("dlgtype", type);
			layer.switchState(reply.optBoolean("registered") ? 6 : 8, params);
		});
	}
}
