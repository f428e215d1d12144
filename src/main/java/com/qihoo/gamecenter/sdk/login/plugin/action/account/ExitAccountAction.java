package com.qihoo.gamecenter.sdk.login.plugin.action.account;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Logging out (266).
 */
public class ExitAccountAction implements FunctionAction {

	public ExitAccountAction(Context context) {
	}

	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
	}
}
