package com.qihoo.gamecenter.sdk.pay.sms;

import android.view.View;

/**
 * The exit confirmation's exit: the caller gets the result so far and the screen closes.
 */
class ExitListener implements View.OnClickListener {

	private final SmsPayController controller;

	ExitListener(SmsPayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.finishWithResult();
		controller.activity.finish();
	}
}
