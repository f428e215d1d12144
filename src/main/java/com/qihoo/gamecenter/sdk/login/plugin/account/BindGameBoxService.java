/*
 * Copies the game box's signed-in user name into the local account list and binds no service. bind
 * always returns false after syncing, which leaves the binding to a later strategy.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.login.LoginAccountStore;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.GameBoxHelper;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppStoreSettings;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

class BindGameBoxService extends BindStrategy{
    private final AccountSvcConnector connector;
    
    BindGameBoxService(AccountSvcConnector connector) {
	super(connector);
	this.connector = connector;
    }

    /**
     * <同步游戏大厅账号至账号列表>
     * 
     * @param context
     *            上下文环境
     */
    private void syncGameBoxUserInfo(Context context) {
	LogUtil.debug("Plugin.AccountSvcConnector.BindGameBoxService",
		"syncGameBoxUserInfo Entry!");
	if (!GameBoxHelper.isVersionSupported(context)) {
	    LogUtil.debug("Plugin.AccountSvcConnector.BindGameBoxService",
		    "Gamebox version too small!");
	} else {
	    String gameBoxName = GameBoxHelper.getUserName(context);
	    LogUtil.debug("Plugin.AccountSvcConnector.BindGameBoxService",
		    "gb name is : " + (gameBoxName == null ? "null" : gameBoxName));

	    if (!TextUtils.isEmpty(gameBoxName)) {
		String savedName = AppStoreSettings.getSavedUserName(context);
		// Only a name that differs from the saved one is added; for example, with "alice" saved
		// and "bob" from the game box, bob is added and the saved name stays alice, because it is
		// written only when none exists.
		if (!gameBoxName.equals(savedName)) {
		    LoginAccountStore accountStore = new LoginAccountStore(context, null);

		    String pwd = accountStore.getPassword(gameBoxName);
		    // An existing stored password for the name is reused; otherwise the placeholder "auto"
		    // is stored with the account.
		    if (TextUtils.isEmpty(pwd)) {
			pwd = "auto";
		    }
		    LogUtil.debug("Plugin.AccountSvcConnector.BindGameBoxService",
			    "add user name: " + gameBoxName);
		    accountStore.addAccount(gameBoxName, pwd);
		    if (TextUtils.isEmpty(savedName)) {
			AppStoreSettings.saveUserName(context, gameBoxName);
		    }
		}
	    }
	}
    }
    
    @Override
    public boolean isAvailable() {
	return GameBoxHelper.isVersionSupported(connector.context);
    }

    @Override
    public boolean bind() {
	// 只同步账号，不绑定服务，继续尝试下一种方式
	syncGameBoxUserInfo(connector.context);
	return false;
    }

}
