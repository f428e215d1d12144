package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.view.MotionEvent;
import android.view.View;

/**
 * A touch on the login input's scroller closes the account drop-down.
 */
class InputTouchListener implements View.OnTouchListener {

	private final LoginLayer layer;

	InputTouchListener(LoginLayer layer) {
		this.layer = layer;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		layer.closeLoginDropDown();
		return false;
	}
}
