package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

/**
 * The overlay shown while the profile uploads.
 */
public class UploadProgress extends FrameLayout {

	public UploadProgress(Activity activity, String account, Intent intent) {
		super(activity);
	}
}
