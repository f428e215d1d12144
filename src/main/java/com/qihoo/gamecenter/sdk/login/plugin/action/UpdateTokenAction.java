package com.qihoo.gamecenter.sdk.login.plugin.action;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequester;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

import org.json.JSONObject;

/**
 * Renewing the access token (267): the auth step again with the login's cookie. A new token is
 * kept and handed over as {"errno":0,"data":{access_token..}}; the server's refusal as it is.
 */
public class UpdateTokenAction implements FunctionAction {

	public UpdateTokenAction(Context context) {
	}

	@Override
	public void execute(Context context, Intent intent, final IDispatcherCallback callback) {
		LoginRequester.requestAuth(context, intent, new LoginInfo(), new TokenCallback() {
			@Override
			public void onResult(String json, Context context) {
				super.onResult(json, context);
				JSONObject auth = null;
				try {
					auth = new JSONObject(json);
				} catch (Exception e) {
					// No reply or not JSON.
				}
				if (auth != null && auth.has("access_token")) {
					QidStore.saveAccessToken(auth.optString("access_token"));
					callback.onFinished(ResultUtil.build(0, null, auth));
				} else {
					callback.onFinished(json == null ? ResultUtil.build(-1, "request failed", null) : json);
				}
			}
		});
	}
}
