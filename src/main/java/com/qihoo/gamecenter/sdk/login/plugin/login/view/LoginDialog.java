package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.content.Context;
import android.widget.LinearLayout;

import java.util.Map;

/**
 * Base of the login screen's dialogs: views the screen shows one at a time.
 */
public class LoginDialog extends LinearLayout {

	protected ManualLoginProgress manualLoginProgress;

	public LoginDialog(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public void setManualLoginProgress(ManualLoginProgress progress) {
		this.manualLoginProgress = progress;
	}

	public void show(Map params) {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void refresh() {
	}
}
