package com.qihoo.gamecenter.sdk.pay.sms;

import android.view.View;

import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

/**
 * Passes the choice of the other methods in the method list (65294) on to the panel's listener.
 */
class CreditInfoListener implements PayEventListener {

	private final SmsPayPanel panel;

	CreditInfoListener(SmsPayPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onEvent(int actionId, View entryView, Object... args) {
		panel.fireEvent(actionId, entryView, args);
	}
}
