package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

/**
 * The profile of the logged-in user (262).
 */
public class ShowProfileDialog extends LinearLayout {

	/** What back hands to the caller. */
	public String result;

	public ShowProfileDialog(Activity activity, String account, Intent intent) {
		super(activity);
	}

	public void setProgress(UploadProgress progress) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
