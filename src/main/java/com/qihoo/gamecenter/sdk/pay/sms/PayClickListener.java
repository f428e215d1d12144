package com.qihoo.gamecenter.sdk.pay.sms;

import android.view.View;

/**
 * The pay button: the pay action (65291) to the panel's listener.
 */
class PayClickListener implements View.OnClickListener {

	private final SmsPayPanel panel;

	PayClickListener(SmsPayPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.fireEvent(65291, v);
	}
}
