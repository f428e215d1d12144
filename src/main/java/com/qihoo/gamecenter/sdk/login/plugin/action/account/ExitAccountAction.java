/*
 * Logs the user out: the stored login is cleared locally first, then a logout call goes to the
 * account server, and the callback gets the server's reply or an error JSON.
 */
package com.qihoo.gamecenter.sdk.login.plugin.action.account;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.net.UrlBuilder;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.login.plugin.action.TokenCallback;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequester;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

import java.util.HashMap;

/**
 * Logging out (266): the login is forgotten here at once, and the account server ends the
 * session of the login's cookie; its reply goes to the callback.
 */
public class ExitAccountAction implements FunctionAction {

	public ExitAccountAction(Context context) {
	}

	@Override
	public void execute(Context context, Intent intent, final IDispatcherCallback callback) {
		// Cleared before the request, so the local login is gone even when the server call fails.
		QidStore.clear(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method", "UserIntf.logout");
		params.put("des", "0");
		// UrlBuilder adds the appid from the manifest meta-data and puts the parameters in key
		// order.
		LoginRequester.request(context, UrlBuilder.build(params, DeviceUtil.getAppId(context)), new TokenCallback() {
			@Override
			public void onResult(String json, Context context) {
				super.onResult(json, context);
				// A null reply gives {"errno":-1,"errmsg":"request failed"}; any other reply is
				// passed on as its raw string.
				callback.onFinished(json == null ? ResultUtil.build(-1, "request failed", null) : json);
			}
		});
	}
}
