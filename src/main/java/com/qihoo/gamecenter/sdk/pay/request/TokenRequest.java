package com.qihoo.gamecenter.sdk.pay.request;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.http.RequestTask;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.pay.util.PayParamFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the pay server for the coin pay's token and secret key for the caller's pay. The callback
 * gets the answer's data ({"token":..,"seckey":..}), or null with the reason.
 */
public class TokenRequest {

	private final Activity activity;
	private final Intent intent;

	public TokenRequest(Activity activity, Intent intent) {
		this.activity = activity;
		this.intent = intent;
	}

	public void request(TaskCallback<JSONObject> callback) {
		new RequestTask(activity, callback, true) {

			@Override
			protected Map getParams(Context context, String... args) {
				return null;
			}

			@Override
			protected Object parseResponse(JSONObject object) {
				return object.optInt("errno", -1) == 0 ? object.optJSONObject("data") : null;
			}

			@Override
			protected String getPostData() {
				return null;
			}

			@Override
			protected String buildUrl(Context context, String... args) {
				return PayParamFactory.url(context, "/token", PayParamFactory.query(intent.getExtras()));
			}
		}.execute();
	}
}
