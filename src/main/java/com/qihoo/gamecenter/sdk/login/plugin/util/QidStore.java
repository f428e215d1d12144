package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.content.Context;
import android.content.Intent;

/**
 * The login session of this process: the logged-in qid, its access token and account, and the
 * flags of the login flow. Pay reads the same session through common.account.UserSession.
 */
public final class QidStore {

	/** Sent to this app when a login is kept or forgotten, with the extra "login_success". */
	public static final String ACTION_LOGIN_STATE = "com.qihoo.gamecenter.sdk.action.LOGIN_STATE";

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
		if (context != null) {
			context.sendBroadcast(new Intent(ACTION_LOGIN_STATE).setPackage(context.getPackageName())
					.putExtra("login_success", value != null));
		}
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
	public static synchronized void clear(Context context) {
		saveQid(context, null);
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
