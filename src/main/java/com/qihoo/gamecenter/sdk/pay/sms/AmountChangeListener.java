package com.qihoo.gamecenter.sdk.pay.sms;

import android.view.View;

import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

/**
 * Passes the amount view's change (65286) on to the panel's listener.
 */
class AmountChangeListener implements PayEventListener {

	private final SmsPayPanel panel;

	AmountChangeListener(SmsPayPanel panel) {
		this.panel = panel;
	}

	@Override
	public void onEvent(int actionId, View entryView, Object... args) {
		panel.fireEvent(actionId, entryView, args);
	}
}
