package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.support.share3rd.loginretry.RetryRequest;

/**
 * The share as a request that can be sent again after a new login.
 */
class ShareRequest implements RetryRequest {

	final ShareTask task;

	ShareRequest(ShareTask task) {
		this.task = task;
	}

	@Override
	public String request() {
		return task.layer.performShare();
	}
}
