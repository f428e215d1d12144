/*
 * Applies a font size to the host Activity while the controller is being constructed, before any
 * onCreateControl call reaches it. The constructor keeps the host only when it is an Activity,
 * then calls initFontSize, which subclasses may override and which does nothing when no Activity
 * was kept.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import android.app.Activity;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.util.FontSizeUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

/**
 * 	SDK基础的Activity控制器，创建时初始化字体大小。
 */
public class FontSizeActivityControl extends BaseActivityControl {
	
	// 操作的Activity。
	private Activity activity = null;
	
	public FontSizeActivityControl(ActivityHost activityHost) {
		super(activityHost);
		// Hosts that are not an Activity leave activity null, and font size is then never
		// applied.
		if (activityHost instanceof Activity) {
			activity = (Activity)activityHost;
		}
		
		// Runs from the constructor, after the activity field is set just above, so an overriding
		// initFontSize runs before any subclass constructor body.
		initFontSize();
	}
	/**
	 * 	初始化Activity的字体大小
	 */
	protected void initFontSize() {
		LogUtil.debug("BaseActivityControlEx", "init font size!");
		if (activity != null) {
			
			FontSizeUtil.apply(activity);
		}
	}
	
	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		super.onCreateControl(savedInstanceState);
	}
}
