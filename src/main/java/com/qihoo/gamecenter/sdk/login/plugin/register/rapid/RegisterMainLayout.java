package com.qihoo.gamecenter.sdk.login.plugin.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * The rapid register form (259).
 */
public class RegisterMainLayout extends LinearLayout {

	public RegisterMainLayout(Activity activity, Intent intent) {
		super(activity);
	}

	/** True when the form used the back key itself. */
	public boolean handleBackPressed() {
		return false;
	}
}
