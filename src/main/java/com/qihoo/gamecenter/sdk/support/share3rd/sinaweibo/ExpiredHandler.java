package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

/**
 * BindHandler for a binding that expired (status -11): closed unbound, it gives the expiry error.
 */
class ExpiredHandler extends BindHandler {

	ExpiredHandler(CheckBindTask task) {
		super(task);
	}

	@Override
	String unboundResult() {
		return SinaWeiboShareLayer.buildResult(-7, "新浪微博绑定已过期");
	}
}
