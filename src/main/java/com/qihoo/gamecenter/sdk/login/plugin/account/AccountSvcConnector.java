/*
 * Chooses how the login plugin reaches an account service: connect stores the callback, builds an
 * ordered list of bind strategies and runs them until one reports success. The strategies share
 * this object's context, callback and connection fields. The callback is stored before any
 * strategy runs because the strategies read it from here, and disconnect unbinds whichever
 * connection a strategy left in the connection field.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.ServiceConnection;

import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import java.util.LinkedList;
import java.util.List;

/**
 * <对帐号服务的绑定进行管理>
 * <绑定账号服务，尝试获取服务接口IBinder>
 */
public class AccountSvcConnector {
    // AppStore客户端版本号，-2表示尚未读取
    public static int appStoreVersion = -2;

    /**
     * 上下文
     */
    Context context;

    /**
     * 绑定服务实体
     */
    ServiceConnection connection;

    // 服务状态回调
    ConnectCallback callback;

    /**
     * 根据参数context创建
     * @param context     上下文
     */
    public AccountSvcConnector(Context context) {
	this.context = context;
    }

    /**
     * <结束绑定的账号服务>
     */
    private void unbindService() {
	// Of the strategies used here, only BindAppStoreService sets connection, so this does nothing
	// when that strategy did not run its bind.
	if (connection != null) {
	    context.unbindService(connection);
	}
    }

    /**
     * <断开绑定>
     */
    public void disconnect() {
	LogUtil.debug("Plugin.AccountSvcConnector", "doDisConnect Entry!");
	unbindService();
    }

    /**
     * 按优先顺序依次尝试，直到某一方式返回true：
     * 1. 同步游戏大厅账号
     * 2. 手机助手帐号服务
     * 3. 无可用服务
     */
    public void connect(ConnectCallback callback) {
	LogUtil.debug("Plugin.AccountSvcConnector", "doConnect Entry!");

	this.callback = callback;
	
	List<BindStrategy> strategies = new LinkedList<BindStrategy>();
	strategies.add(new BindGameBoxService(this));
	strategies.add(new BindAppStoreService(this));
	strategies.add(new NoServiceFallback(this));
	
	// The loop ends at the first run() that returns true; NoServiceFallback sits last because its
	// isAvailable and bind both return true.
	for(BindStrategy strategy : strategies){
	    if(strategy.run())
		break;
	}
    }

}
