package com.qihoo.gamecenter.sdk.pay.sms;

import android.content.DialogInterface;

/**
 * The exit confirmation cancelled: the user stays with the SMS panel.
 */
class CancelListener implements DialogInterface.OnCancelListener {

	private final SmsPayController controller;

	CancelListener(SmsPayController controller) {
		this.controller = controller;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		controller.showPanel();
	}
}
