package com.qihoo.gamecenter.sdk.pay.util;

import android.view.View;

/**
 * Receives the actions of the pay panels: 65285 close (a Boolean true first asks the user),
 * 65286 amount, 65291 pay, 65294 other payment.
 */
public interface PayEventListener {

	void onEvent(int actionId, View entryView, Object... args);
}
