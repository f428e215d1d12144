package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.support.share3rd.loginretry.RetryRequest;

/**
 * The bind check as a request that can be sent again after a new login.
 */
class CheckBindRequest implements RetryRequest {

	final CheckBindTask task;

	CheckBindRequest(CheckBindTask task) {
		this.task = task;
	}

	@Override
	public String request() {
		return task.requestBind(task.intent);
	}
}
