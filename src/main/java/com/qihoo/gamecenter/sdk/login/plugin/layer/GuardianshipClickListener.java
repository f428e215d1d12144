/*
 * A click on the guardianship tip asks the login layer it was built with to load its web page.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.view.View;

/**
 * The guardianship tip opens its page.
 */
class GuardianshipClickListener implements View.OnClickListener {

	private final LoginLayer layer;

	GuardianshipClickListener(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onClick(View view) {
		layer.loadWebPage();
	}
}
