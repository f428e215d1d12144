package com.qihoo.gamecenter.sdk.common;

/**
 * The host activity as its screens see it: it takes their control and hands their result to the
 * caller.
 */
public interface CallbackActivity {

	/** Hands the result to the caller's IDispatcherCallback; only the first result arrives. */
	void execCallback(String result);

	void setActivityControl(ActivityHost control);
}
