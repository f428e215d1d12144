package com.qihoo.gamecenter.sdk.login.plugin.account;

/**
 * Told whether the account service logged the user out.
 */
public interface LogoutCallback {

	void onLogoutResult(boolean ok, String user);
}
