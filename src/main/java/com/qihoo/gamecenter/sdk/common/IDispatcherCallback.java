package com.qihoo.gamecenter.sdk.common;

/**
 * The caller's callback: it receives the result of a screen or an action, as a JSON string.
 */
public interface IDispatcherCallback {

	void onFinished(String data);
}
