package com.qihoo.gamecenter.sdk.pay.data;

/**
 * What the pay server allows this game: SMS pay (the game is on its SMS white list) and credit
 * pay (offered, and allowed by the caller).
 */
public final class PayConfig {

	private static boolean inWhiteList;
	private static boolean creditEnabled;

	private PayConfig() {
	}

	public static synchronized boolean isInWhiteList() {
		return inWhiteList;
	}

	static synchronized void setInWhiteList(boolean value) {
		inWhiteList = value;
	}

	public static synchronized boolean isCreditEnabled() {
		return creditEnabled;
	}

	public static synchronized void setCreditEnabled(boolean value) {
		creditEnabled = value;
	}
}
