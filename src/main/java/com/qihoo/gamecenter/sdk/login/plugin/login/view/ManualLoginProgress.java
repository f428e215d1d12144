package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.widget.FrameLayout;

/**
 * The overlay shown while a login the user started runs.
 */
public class ManualLoginProgress extends FrameLayout {

	public ManualLoginProgress(Activity activity, String source) {
		super(activity);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
