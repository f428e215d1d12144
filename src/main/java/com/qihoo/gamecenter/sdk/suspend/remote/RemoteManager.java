package com.qihoo.gamecenter.sdk.suspend.remote;

import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

/**
 * Tells the float window which games its icon shows on. The float window itself is not in the SDK:
 * each change goes to the log under the tag "RemoteManager".
 */
public final class RemoteManager {

	private static final RemoteManager instance = new RemoteManager();

	private RemoteManager() {
	}

	public static RemoteManager getInstance() {
		return instance;
	}

	/** The stored show flag was replaced. */
	public void onShowFlagChanged() {
		LogUtil.info("RemoteManager", "show flag changed");
	}

	/** The icon shows on this game from now on. */
	public void onPackageAdded(String packageName) {
		LogUtil.info("RemoteManager", "package added: ", packageName);
	}
}
