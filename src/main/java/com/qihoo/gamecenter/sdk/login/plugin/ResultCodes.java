package com.qihoo.gamecenter.sdk.login.plugin;

/**
 * Results the login screens hand to the caller without a server reply.
 */
public final class ResultCodes {

	/** The user closed the login screen. */
	public static final String CANCEL = "{\"errno\":-1,\"errmsg\":\"cancel\"}";

	private ResultCodes() {
	}
}
