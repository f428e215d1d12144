package com.qihoo.gamecenter.sdk.support.systemmessage.task;

/**
 * The answer to a MarkReadTask: error_code 0 when the messages are marked read.
 */
public class MarkReadResult {

	public final MarkReadTask task;
	public int errorCode;
	public String error;

	MarkReadResult(MarkReadTask task) {
		this.task = task;
	}
}
