package com.qihoo.gamecenter.sdk.login.plugin.action;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequester;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;

/**
 * The user info of the logged-in user (257): the account server answers for the login's cookie,
 * and its reply goes to the callback as it is.
 */
public class GetUserInfoAction implements FunctionAction {

	@Override
	public void execute(Context context, Intent intent, final IDispatcherCallback callback) {
		String url = LoginUtils.getAutoLoginByQTUrl(context, LoginIntentParser.getSalt(intent));
		LoginRequester.request(context, url, new TokenCallback() {
			@Override
			public void onResult(String json, Context context) {
				super.onResult(json, context);
				callback.onFinished(json == null ? ResultUtil.build(-1, "request failed", null) : json);
			}
		});
	}
}
