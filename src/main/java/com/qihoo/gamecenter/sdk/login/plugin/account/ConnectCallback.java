package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.ComponentName;
import android.os.IBinder;

/**
 * Told the account service's binder once connected; both are null when no service can be bound.
 */
public interface ConnectCallback {

	void onConnected(ComponentName name, IBinder service);

	void onDisconnected(ComponentName name);
}
