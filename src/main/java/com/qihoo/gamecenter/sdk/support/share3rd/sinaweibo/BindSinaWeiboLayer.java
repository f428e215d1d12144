/*
 * Prepares the host activity for the Weibo binding screen. It keeps the activity and intent for
 * BindControl, applies the orientation flag from the intent extras and requests a title-less
 * window with a progress feature. It then installs BindControl to handle the activity's lifecycle.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.weibobind.WeiBoBindView;

public class BindSinaWeiboLayer implements LoginAction {

	Activity activity;
	Intent intent;
	WeiBoBindView bindView;

	@Override
	public void run(ActivityHost host, Intent intent) {
		this.activity = (Activity) host;
		this.intent = intent;
		
		// 根据Intent中传递的数据对屏幕进行设置
		Bundle bundle = intent.getExtras();
		// The intent must carry extras, because getExtras returns null when there are none. A
		// missing flag defaults to true.
		boolean screenOrientation = bundle.getBoolean("screen_orientation", true);
		PluginVersion.setScreenOrientation(screenOrientation, activity);
		// Window features must be requested before any content is set, which BindControl does
		// later in onCreateControl.
		activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity.requestWindowFeature(Window.FEATURE_PROGRESS);
		// If the activity is not a CallbackActivity the cast fails; the error is logged and no
		// control is installed.
		try {
			// 设置处理拦截控制
			((CallbackActivity) activity)
					.setActivityControl(new BindControl(this, host));
		} catch (Exception e) {
			LogUtil.error("BindSinaWeiboLayer", "", e);
		}
	}
}
