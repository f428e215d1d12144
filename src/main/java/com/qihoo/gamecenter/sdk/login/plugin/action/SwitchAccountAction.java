package com.qihoo.gamecenter.sdk.login.plugin.action;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

/**
 * Switching the account (265): the login is forgotten and the login screen opens as a switch
 * (258); its result goes to the callback.
 */
public class SwitchAccountAction implements FunctionAction {

	public SwitchAccountAction(Context context) {
	}

	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
		QidStore.clear(context);
		Intent login = new Intent(intent);
		login.putExtra("function_code", 258);
		PluginVersion.launch(context, login, callback);
	}
}
