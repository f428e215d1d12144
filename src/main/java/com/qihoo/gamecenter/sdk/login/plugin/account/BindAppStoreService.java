/*
 * Binds to an account service inside another installed app when that app's version passes a
 * minimum. tryBind checks the version, gets a package, class and signature triple from
 * AppStoreInfo, verifies the signature and then binds with BIND_AUTO_CREATE. The ServiceConnection
 * it creates is stored on the shared connector so that disconnect can unbind it. Results reach the
 * connector's callback later, through that connection.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.IBinder;

import com.qihoo.gamecenter.sdk.common.appstore.AppStoreHelper;
import com.qihoo.gamecenter.sdk.login.plugin.util.AppStoreSettings;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

class BindAppStoreService extends BindStrategy{

    /**
     * Set just before each bind attempt so that onServiceConnected can log how long the bind took.
     */
    private long bindStartTime = 0;
    
    private final AccountSvcConnector connector;
    
    BindAppStoreService(AccountSvcConnector connector) {
	super(connector);
	this.connector = connector;
    }

    private boolean bindAccountService(String packageName, final String className, String signature){

	boolean isOK = true;

	bindStartTime = System.currentTimeMillis();
	
	// Stored on the connector rather than in a local variable so that
	// AccountSvcConnector.disconnect can unbind it later.
	connector.connection = new ServiceConnection() {

	    // Per-connection flag: only the first onServiceConnected is forwarded, so a reconnect
	    // after onServiceDisconnected reaches the callback as a disconnect with no second connect.
	    boolean connected = false;
	    
	    @Override
	    public void onServiceConnected(ComponentName name, IBinder service) {

		if (!connected) {
		    LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
		            "Bind cost=" + (System.currentTimeMillis() - bindStartTime));
		    LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
	                    "calling uid: " + Binder.getCallingUid());
	            LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
	                    "calling pid: " + Binder.getCallingPid());
		    LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
	                    "onServiceConnected");
		    if (connector.callback != null) {
			connector.callback.onConnected(name, service);
		    }
		    connected = true;
		}
	    }

	    @Override
	    public void onServiceDisconnected(ComponentName name) {
		if (connector.callback != null) {
		    connector.callback.onDisconnected(name);
		}
		LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
	                "onServiceDisconnected");
	    }

	};

	// The intent names an explicit component as well as the action, and the signature check below
	// must pass before bindService is called.
	Intent intent = new Intent("com.qihoo.accountcenter.action.START_ACCOUNT_SERVICE");
	intent.setComponent(new ComponentName(packageName, className));
	if (AppStoreHelper.checkSignature(connector.context, intent, packageName, signature)) {
	    LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
		    "账号服务签名合法，通过检查");
	    if (!connector.context
		    .bindService(intent, connector.connection, Context.BIND_AUTO_CREATE)) {
		LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
			"绑定账号服务失败");
		isOK = false;
	    }
	} else {
	    LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
		    "账号服务签名不合法，放弃绑定");
	    isOK = false;
	}

	// True only means the system accepted the bind request; the service itself connects later
	// through onServiceConnected.
	return isOK;
    }
    
    private boolean canBindAppStoreService() {
	LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
		"canBindAppStoreService Entry!");

	// -2 marks the version as not yet read; once read, it is cached in the static field and shared
	// by every connector in the process.
	if (AccountSvcConnector.appStoreVersion == -2) {
	    AccountSvcConnector.appStoreVersion = AppStoreHelper
		    .getVersion(connector.context);
	}
	LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
		"AppStore Service Ver: "
			+ AccountSvcConnector.appStoreVersion);

	int minVersion = AppStoreSettings.getInt(
		connector.context,
		"appstore_service_min_ver");
	// A missing or non-positive setting falls back to 30; for example, version 25 with no setting
	// gives 25 >= 30, which is false.
	if (minVersion <= 0) {
	    minVersion = 30;
	}
	LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
		"min AppStore ver: " + minVersion);

	return AccountSvcConnector.appStoreVersion >= minVersion;
    }
    
    @Override
    public boolean isAvailable() {
	return canBindAppStoreService();
    }

    @Override
    public boolean bind() {
	// The result of tryBind is returned unchanged; this method adds only the log line about
	// waiting for the service callback.
	if (!tryBind()) {
	    return false;
	}
	LogUtil.debug("Plugin.AccountSvcConnector.BindAppStoreService",
		"绑定手机助手账号服务成功，等待手机助手账号服务回调");
	return true;
    }
    
    public boolean tryBind(){
	boolean isSuccess = false;
	
	if (canBindAppStoreService()) {
	    // 依次为包名、类名、签名
	    String[] serviceInfo = AppStoreInfo.getServiceInfo(1);
	    isSuccess = bindAccountService(serviceInfo[0], serviceInfo[1], serviceInfo[2]);
	}
	
	return isSuccess;
    }
}
