package com.qihoo.gamecenter.sdk.pay.sms;

import android.view.View;

/**
 * The exit confirmation's other payment: leaves SMS pay as an exit that chose another way ("2").
 */
class OtherPayListener implements View.OnClickListener {

	private final SmsPayController controller;

	OtherPayListener(SmsPayController controller) {
		this.controller = controller;
	}

	@Override
	public void onClick(View v) {
		controller.onEvent(65294, v, Boolean.TRUE);
	}
}
