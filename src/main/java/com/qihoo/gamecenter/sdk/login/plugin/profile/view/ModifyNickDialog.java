package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginDialog;

/**
 * The nickname form (264).
 */
public class ModifyNickDialog extends LoginDialog {

	/** Told the server's answer once the nickname is changed. */
	public interface Callback {
		void onNickModified(String result);
	}

	public ModifyNickDialog(Activity activity, String source, Intent intent, Callback callback) {
		super(activity, intent, null);
	}
}
