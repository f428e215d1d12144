package com.qihoo.gamecenter.sdk.login.plugin.account;

/**
 * Told whether the account service could be bound.
 */
public interface BindCallback {

	void onBindResult(boolean bound);

	void clearBindTarget();
}
