package com.qihoo.gamecenter.sdk.login.plugin.action;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

/**
 * The user info of the logged-in user (257).
 */
public class GetUserInfoAction implements FunctionAction {

	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
	}
}
