package com.qihoo.gamecenter.sdk.common.account;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

/**
 * The login session as pay sees it: the qid that login stored in QidStore is the user id.
 */
public final class UserSession {

	private UserSession() {
	}

	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(QidStore.getQid());
	}

	public static String getUserId() {
		return QidStore.getQid();
	}

	public static void setUserId(String userId) {
		QidStore.saveQid(null, userId);
	}
}
