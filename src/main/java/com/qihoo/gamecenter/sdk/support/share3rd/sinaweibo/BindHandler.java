package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Hands the bind screen's result on to the check's callback: the server's bind reply, or, when the
 * screen closed unbound ("null"), the error that no account is bound.
 */
class BindHandler implements IDispatcherCallback {

	final CheckBindTask task;

	BindHandler(CheckBindTask task) {
		this.task = task;
	}

	String unboundResult() {
		return SinaWeiboShareLayer.buildResult(-6, "用户未绑定新浪微博");
	}

	@Override
	public void onFinished(String data) {
		task.callback.onFinished(data == null || "null".equals(data) ? unboundResult() : data);
	}
}
