package com.qihoo.gamecenter.sdk.pay.qcoin;

import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.pay.PayResult;

import org.json.JSONObject;

/**
 * Starts the coin pay once its token came; without one the launcher's callback gets the failure.
 */
class TokenCallback implements TaskCallback<JSONObject> {

	private final QcoinPayLauncher launcher;

	TokenCallback(QcoinPayLauncher launcher) {
		this.launcher = launcher;
	}

	@Override
	public void onResult(int code, String message, JSONObject token) {
		if (token != null) {
			launcher.launchQcoin(token.optString("token"), token.optString("seckey"));
		} else if (launcher.callback != null) {
			launcher.callback.onPayResult(PayResult.FAIL, "QCOIN", message);
		}
	}
}
