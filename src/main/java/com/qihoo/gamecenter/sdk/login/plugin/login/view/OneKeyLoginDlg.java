package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

import java.util.Map;

/**
 * One-key login (state 12): the account of this phone's number. Without a SIM, or without a
 * number the SIM tells, the user registers with another number (state 7); with one, the SMS code
 * is sent to it, and the number registers (state 8) or, registered already, logs in (state 6).
 */
public class OneKeyLoginDlg extends LoginDialog {

	public OneKeyLoginDlg(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
		addText(text(StringId.login_one_key_tip));
		addError();
		addButton(StringId.login_one_key, v -> onOneKey());
		addLink(addRow(), StringId.login_other_account, v -> layer.switchState(2, null));
	}

	private void onOneKey() {
		TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		if (telephony == null || telephony.getSimState() != TelephonyManager.SIM_STATE_READY) {
			layer.switchState(7, param("dlgtype", "nosim"));
		} else if (TextUtils.isEmpty(telephony.getLine1Number())) {
			layer.switchState(7, param("dlgtype", "nophonenum"));
		} else {
			final String phone = telephony.getLine1Number();
			request(LoginUtils.getSendSmsCodeUrl(activity, phone, false, salt()), reply -> {
				Map<String, Object> params = param("phone", phone);
				params.put("dlgtype", "360register");
				layer.switchState(reply.optBoolean("registered") ? 6 : 8, params);
			});
		}
	}
}
