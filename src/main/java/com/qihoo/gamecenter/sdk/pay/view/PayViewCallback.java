package com.qihoo.gamecenter.sdk.pay.view;

/**
 * Called when the user leaves a quick-pay view for the pay center.
 */
public interface PayViewCallback {

	void onPayViewCreate();
}
