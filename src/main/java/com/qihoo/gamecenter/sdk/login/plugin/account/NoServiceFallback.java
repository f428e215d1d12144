/*
 * Last-resort strategy: it is always available, and its bind reports a connection with a null
 * component name and a null binder, so callbacks must accept nulls here and login falls back to
 * the SDK's own screens.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

class NoServiceFallback extends BindStrategy {

    private final AccountSvcConnector connector;
    
    NoServiceFallback(AccountSvcConnector connector) {
	super(connector);
	this.connector = connector;
    }

    @Override
    public boolean isAvailable() {
	return true;
    }

    @Override
    public boolean bind() {
	LogUtil.debug("Plugin.AccountSvcConnector", "无法绑定任何服务，只能使用SDK登录注册。");
	if (connector.callback != null) {
	    connector.callback.onConnected(null, null);
	}

	return true;
    }

}
