package com.qihoo.gamecenter.sdk.login.plugin.account;

/**
 * Told the account service's user names, or null when they could not be fetched.
 */
public interface UserListCallback {

	void onUserList(String[] users);
}
