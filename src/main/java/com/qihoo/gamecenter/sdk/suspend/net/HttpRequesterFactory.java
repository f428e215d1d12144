package com.qihoo.gamecenter.sdk.suspend.net;

/**
 * Makes the requester the float window's HTTP helpers send through.
 */
public final class HttpRequesterFactory {

	private HttpRequesterFactory() {
	}

	public static HttpRequester create() {
		return new HttpRequester();
	}
}
