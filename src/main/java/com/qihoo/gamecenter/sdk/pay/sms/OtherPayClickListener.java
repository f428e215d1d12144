package com.qihoo.gamecenter.sdk.pay.sms;

import android.view.View;

/**
 * The pay button once SMS pay is refused for good: other payment (65294) to the panel's listener.
 */
class OtherPayClickListener implements View.OnClickListener {

	private final SmsPayPanel panel;

	OtherPayClickListener(SmsPayPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onClick(View v) {
		panel.fireEvent(65294, v);
	}
}
