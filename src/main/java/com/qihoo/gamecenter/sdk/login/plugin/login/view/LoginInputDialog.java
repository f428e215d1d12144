package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;

import java.util.LinkedList;

/**
 * The login input: account and password (state 2).
 */
public class LoginInputDialog extends LoginDialog {

	public LoginInputDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity);
	}

	public void setMainLayoutParent(ResizeRelativeLayout parent) {
	}

	public void refreshView() {
	}

	public void updateAccountList(LinkedList accounts) {
	}

	public String getUserName() {
		return null;
	}

	public void closeDropDown() {
	}

	/** True when the dialog used the back key itself. */
	public boolean onBackPressed() {
		return false;
	}
}
