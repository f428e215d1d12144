package com.qihoo.gamecenter.sdk.login.plugin.register.realname;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * The real-name register form (260).
 */
public class RealNameRegisterMainLayout extends LinearLayout {

	public RealNameRegisterMainLayout(Activity activity, Intent intent) {
		super(activity);
	}

	/** True when the form used the back key itself. */
	public boolean handleBackPressed() {
		return false;
	}
}
