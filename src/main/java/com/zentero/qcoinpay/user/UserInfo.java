package com.zentero.qcoinpay.user;

/**
 * The signed-in user the module works for: qid, the Q and T cookies and whether a mobile pay
 * password is set ("Y" or "N").
 */
public final class UserInfo {

	public static String qid;

	public static String qCookie;

	public static String tCookie;

	public static String hasMP;

	private UserInfo() {
	}
}
