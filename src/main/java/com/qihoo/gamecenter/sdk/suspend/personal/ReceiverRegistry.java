/*
 * Pairs the personal center's receiver with the login-state action. The same context and receiver
 * must be passed to unregister later.
 */
package com.qihoo.gamecenter.sdk.suspend.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

/**
 * Registers the personal center for the SDK's login-state broadcast (extra "login_success").
 */
final class ReceiverRegistry {

	private ReceiverRegistry() {
	}

	static void register(Context context, BroadcastReceiver receiver) {
		IntentFilter filter = new IntentFilter(QidStore.ACTION_LOGIN_STATE);
		// From API 33 the system requires an export flag. NOT_EXPORTED limits delivery to
		// broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter);
		}
	}

	static void unregister(Context context, BroadcastReceiver receiver) {
		// The system throws IllegalArgumentException for a receiver that is not registered on this
		// context.
		context.unregisterReceiver(receiver);
	}
}
