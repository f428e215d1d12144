package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

/**
 * One-key login (state 12).
 */
public class OneKeyLoginDlg extends LoginDialog {

	public OneKeyLoginDlg(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity);
	}
}
