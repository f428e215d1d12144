package com.qihoo.gamecenter.sdk.support.share3rd.loginretry;

/**
 * A request that LoginRetryHelper can send again after a new login.
 */
public interface RetryRequest {

	/** Sends the request and gives the server's reply, or null when there is none. */
	String request();
}
