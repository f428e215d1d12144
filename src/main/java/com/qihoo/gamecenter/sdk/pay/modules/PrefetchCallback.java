package com.qihoo.gamecenter.sdk.pay.modules;

import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.pay.request.PayQueryResult;

/**
 * Ends a prefetch: PayManager has kept what loaded, and the outcome goes to the log.
 */
class PrefetchCallback implements TaskCallback<PayQueryResult> {

	PrefetchCallback(PrefetchDispatcher dispatcher) {
	}

	@Override
	public void onResult(int code, String message, PayQueryResult result) {
		LogUtil.debug("Prefetch", "prefetch ended, loaded: ", result != null, ", code ", code, " ", message);
	}
}
