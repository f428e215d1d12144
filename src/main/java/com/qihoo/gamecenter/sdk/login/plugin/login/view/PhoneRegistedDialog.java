package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

import java.util.Map;

/**
 * The phone number is already registered (state 6): log in with it, or, with the SMS code just
 * sent to it, set a new password (state 9). Back returns to the register it came from.
 */
public class PhoneRegistedDialog extends LoginDialog {

	private final TextView message;
	private String phone;
	private String registerType;

	public PhoneRegistedDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
		message = addText(null);
		addButton(StringId.phone_registered_login, v -> layer.switchState(2, param("login_name", phone)));
		addLink(addRow(), StringId.phone_registered_find_password, v -> layer.switchState(9, param("phone", phone)));
	}

	/** phone, and dlgtype, the register it came from. */
	@Override
	public void show(Map params) {
		super.show(params);
		phone = (String) params.get("phone");
		registerType = (String) params.get("dlgtype");
		message.setText(text(StringId.phone_registered) + phone);
	}

	public void goBack() {
		layer.switchState(7, param("dlgtype", registerType));
	}
}
