/*
 * Forwards each pay result, with its channel and message, unchanged to the controller's
 * handleResult; it holds no state of its own.
 */
package com.qihoo.gamecenter.sdk.pay.sms;

import com.qihoo.gamecenter.sdk.pay.PayCallback;
import com.qihoo.gamecenter.sdk.pay.PayResult;

/**
 * Hands an SMS pay's outcome to its controller.
 */
class PayStartCallback implements PayCallback {

	private final SmsPayController controller;

	PayStartCallback(SmsPayController controller) {
		this.controller = controller;
	}

	@Override
	public void onPayResult(PayResult type, String channel, String message) {
		controller.handleResult(type, channel, message);
	}
}
