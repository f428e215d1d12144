package com.qihoo.gamecenter.sdk.suspend.net;

/**
 * Gets the result of a float window request; null when no reply came.
 */
public interface RequestCallback {

	void onResult(HttpResult result);
}
