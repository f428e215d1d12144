package com.qihoo.gamecenter.sdk.pay.request;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.http.RequestTask;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.pay.util.PayParamFactory;

import org.json.JSONObject;

import java.util.Map;

/**
 * Asks the pay server for the order of a pay (execute with the pay's query): the server finds the
 * game's order, or opens it unpaid. The callback gets (0, null, the answer), or (1, the reason,
 * null) with no network or no answer.
 */
public class PayOrderQueryTask extends RequestTask {

	public PayOrderQueryTask(Context context, TaskCallback<PayOrderResult> callback, Intent intent) {
		super(context, callback, true);
	}

	@Override
	protected Map getParams(Context context, String... args) {
		return null;
	}

	@Override
	protected Object parseResponse(JSONObject object) {
		return new PayOrderResult(object);
	}

	@Override
	protected String getPostData() {
		return null;
	}

	@Override
	protected String buildUrl(Context context, String... args) {
		return PayParamFactory.url(context, "/order", getArg(0, args));
	}
}
