package com.qihoo.gamecenter.sdk.pay;

/**
 * The outcome of a pay: paid, still unpaid when the wait for the result ended, refused by the pay
 * server, failed here before the server answered, or refused for this channel for good.
 */
public enum PayResult {
	SUCCESS, ONGOING, FAIL, LOCERROR, VERIFY_NO_RETRY
}
