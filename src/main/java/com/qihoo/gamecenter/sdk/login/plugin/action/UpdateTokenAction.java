package com.qihoo.gamecenter.sdk.login.plugin.action;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * Renewing the access token (267).
 */
public class UpdateTokenAction implements FunctionAction {

	public UpdateTokenAction(Context context) {
	}

	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
	}
}
