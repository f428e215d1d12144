package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.view.View;

/**
 * Takes the long press on the guardianship page, so the web view shows no menu.
 */
class WebLongClickListener implements View.OnLongClickListener {

	WebLongClickListener(LoginLayer layer) {
	}

	@Override
	public boolean onLongClick(View view) {
		return true;
	}
}
