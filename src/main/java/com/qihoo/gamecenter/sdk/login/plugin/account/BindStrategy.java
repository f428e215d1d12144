package com.qihoo.gamecenter.sdk.login.plugin.account;

/**
 * One way of reaching an account service. AccountSvcConnector tries them in order until one
 * returns true from run.
 */
abstract class BindStrategy {

	BindStrategy(AccountSvcConnector connector) {
	}

	public abstract boolean isAvailable();

	public abstract boolean bind();

	/** Binds only when available. */
	public boolean run() {
		return isAvailable() && bind();
	}
}
