package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;

/**
 * The login session of this process: the logged-in qid, its access token and account, and the
 * flags of the login flow. Pay reads the same session through common.account.UserSession.
 */
public final class QidStore {

	private static String qid;
	private static String accessToken;
	private static String loginAccount;
	private static boolean inLoginFlow;
	private static boolean supportOffline;
	private static boolean offlineLogin;

	private QidStore() {
	}

	public static synchronized void saveQid(Context context, String value) {
		qid = value;
	}

	public static synchronized String getQid() {
		return qid;
	}

	public static synchronized String getAccessToken() {
		return accessToken;
	}

	public static synchronized String getLoginAccount() {
		return loginAccount;
	}

	/** Keeps the login a user made: the token and the account it was made with. */
	public static synchronized void saveLogin(String token, String account) {
		accessToken = token;
		loginAccount = account;
	}

	public static synchronized void saveAccessToken(String token) {
		accessToken = token;
	}

	/** Forgets the login. */
	public static synchronized void clear() {
		qid = null;
		accessToken = null;
		loginAccount = null;
	}

	public static synchronized void setInLoginFlow(boolean value) {
		inLoginFlow = value;
	}

	public static synchronized void setSupportOffline(boolean value) {
		supportOffline = value;
	}

	public static synchronized boolean isSupportOffline() {
		return supportOffline;
	}

	public static synchronized void setOfflineLogin(boolean value) {
		offlineLogin = value;
	}
}
