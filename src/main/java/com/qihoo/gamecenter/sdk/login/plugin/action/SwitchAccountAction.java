package com.qihoo.gamecenter.sdk.login.plugin.action;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Switching the account (265).
 */
public class SwitchAccountAction implements FunctionAction {

	public SwitchAccountAction(Context context) {
	}

	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
	}
}
