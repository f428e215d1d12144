/*
 * Builds a signed request URL that marks messages as read for one user, and turns the JSON reply
 * into a MarkReadResult that carries only the error code and error text. parseResponse hands the
 * reply to parseMarkResult, and getParams and getPostData supply nothing.
 */
package com.qihoo.gamecenter.sdk.support.systemmessage.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.http.RequestTask;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 设置已读
 */
public class MarkReadTask extends RequestTask {

	public MarkReadTask(Context context, TaskCallback callback) {
		super(context, callback, false);
	}

	@Override
	protected Map getParams(Context context, String... args) {
		return null;
	}

	@Override
	protected Object parseResponse(JSONObject object) {
		return parseMarkResult(object);
	}
	
	@Override
	protected String getPostData() {
		return null;
	}

	@Override
	protected String buildUrl(Context context, String... args) {
		// The user id comes from args[0] and the message ids from args[1]. Both are required: if
		// either is empty, null is returned and no URL is built.
		String userId = getArg(0, args);
		String msgIds = getArg(1, args);
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(msgIds)) {
			return null;
		}

		// A TreeMap keeps the keys sorted (app_key, msg_ids, user_id), so buildSignedQuery always
		// sees them in the same order.
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_key", DeviceUtil.getAppKey(context));
		params.put("user_id", userId);
		params.put("msg_ids", msgIds);
		String query = DeviceUtil.buildSignedQuery(params,
				DeviceUtil.getSignKey(context));
		// The server base comes from the system property qihoo.sysmsg.server and falls back to the
		// built-in default when the property is unset.
		String url = System.getProperty("qihoo.sysmsg.server", "http://sysmsg.example") + "/msg/mark.json?" + query;
		LogUtil.debug("SetSysMsgReaded2SvrTask", "req url = " + url);
		return url;
	}


	/**
	 * 解析数据
	 */
	protected MarkReadResult parseMarkResult(JSONObject data) {
		// A null reply gives a null result, not an empty one.
		if (null == data) {
			return null;
		}

		MarkReadResult ret = new MarkReadResult(this);
		// error_code falls back to -1 when it is absent or not a number, so a missing code can be
		// told apart from 0.
		ret.errorCode = data.optInt("error_code", -1);
		ret.error = data.optString("error");
		return ret;
	}
}
