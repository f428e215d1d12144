package com.qihoo.gamecenter.sdk.pay;

/**
 * Receives the outcome of a pay on a channel, with the reason when it did not succeed.
 */
public interface PayCallback {

	void onPayResult(PayResult type, String channel, String message);
}
