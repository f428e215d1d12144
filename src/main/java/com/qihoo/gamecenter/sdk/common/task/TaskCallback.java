package com.qihoo.gamecenter.sdk.common.task;

/**
 * Receives the outcome of a background task: a code, a message and the parsed result.
 */
public interface TaskCallback<T> {

	void onResult(int code, String message, T result);
}
