package com.qihoo.gamecenter.sdk.suspend.remote;

import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

/**
 * The float window's view of the accounts: the qid logged in to a game. The SDK serves the one game
 * it runs in, so that is the qid its login stored.
 */
public final class QRemoteService {

	private static final QRemoteService instance = new QRemoteService();

	private QRemoteService() {
	}

	public static QRemoteService getInstance() {
		return instance;
	}

	public String getQid(String packageName) {
		return QidStore.getQid();
	}
}
