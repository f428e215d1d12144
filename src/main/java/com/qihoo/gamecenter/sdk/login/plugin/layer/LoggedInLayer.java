package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.login.plugin.FontSizeActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

/**
 * A screen of the logged-in user. Like the profile and nickname screens, it needs a stored qid and
 * access token, else the host finishes at once; its control shows the content on create, and back
 * hands null to the caller and closes.
 */
abstract class LoggedInLayer implements LoginAction {

	Activity activity;
	Intent intent;

	abstract View createContent();

	@Override
	public void run(ActivityHost host, Intent intent) {
		this.activity = (Activity) host;
		if (TextUtils.isEmpty(QidStore.getQid()) || TextUtils.isEmpty(QidStore.getAccessToken())) {
			LogUtil.debug("LoggedInLayer", "not login return!");
			activity.finish();
			return;
		}
		this.intent = intent;
		PluginVersion.setScreenOrientation(intent.getBooleanExtra("screen_orientation", true), activity);
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		((CallbackActivity) activity).setActivityControl(new FontSizeActivityControl(host) {
			@Override
			public void onCreateControl(Bundle savedInstanceState) {
				super.onCreateControl(savedInstanceState);
				activity.setContentView(createContent());
			}

			@Override
			public void onBackPressedControl() {
				((CallbackActivity) activity).execCallback(null);
				activity.finish();
			}
		});
	}
}
