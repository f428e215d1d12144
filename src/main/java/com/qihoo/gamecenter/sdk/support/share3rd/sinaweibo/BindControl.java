/*
 * Hooks the Weibo binding screen into the host activity's lifecycle. On create it builds a
 * WeiBoBindView from the layer's activity and intent and makes it the content view. On back press
 * it cancels the bind through the callback and finishes the activity, and on destroy it releases
 * the view. It reads and writes the layer's activity, intent and bindView fields, so
 * BindSinaWeiboLayer.run must fill them in before these callbacks fire.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.weibobind.WeiBoBindView;

class BindControl extends BaseActivityControl {
	
	final BindSinaWeiboLayer layer;
	
	public BindControl(BindSinaWeiboLayer layer, ActivityHost host) {
		super(host);
		this.layer = layer;
	}
	
	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		super.onActivityResultControl(requestCode, resultCode, data);
	}


	@Override
	public void onBackPressedControl() {
		// The string "null" is passed as the callback result. The activity must be a
		// CallbackActivity or the cast throws.
		super.onBackPressedControl();
		// 取消绑定
		((CallbackActivity)layer.activity).execCallback("null");
		
		// 销毁中间层Activity
		layer.activity.finish();
	}
	
	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		super.onCreateControl(savedInstanceState);
		
		// 创建WeiBoView
		layer.bindView = new WeiBoBindView(layer.activity, layer.intent);
		
		// 设置内容视图
		layer.activity.setContentView(layer.bindView);
	}

	@Override
	public void onDestroyControl() {
		super.onDestroyControl();
		// bindView is set only in onCreateControl, so this relies on create having run.
		layer.bindView.release();
		
	}
	

	@Override
	public void onPauseControl() {
		super.onPauseControl();
	}

}
