/*
 * Builds a signed URL that fetches a user's latest system messages. It parses the reply into a
 * RecentMessageResult holding the messages, a customer-service flag taken from new_cnts and a
 * guide version taken from pkg_conf. Each section is optional in the reply; a missing section
 * leaves its field at the result's default.
 */
package com.qihoo.gamecenter.sdk.support.systemmessage.task;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.http.RequestTask;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.support.systemmessage.SystemMessage;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取新消息
 */
public class RecentMessageTask extends RequestTask {

	public RecentMessageTask(Context context, TaskCallback callback) {
		super(context, callback, false);
	}

	@Override
	protected Map getParams(Context context, String... args) {
		return null;
	}

	@Override
	protected Object parseResponse(JSONObject object) {
		return parseRecentMessages(object);
	}
	
	@Override
	protected String getPostData() {
		return null;
	}

	@Override
	protected String buildUrl(Context context, String... args) {
		String userId = getArg(0, args);
		// Only the user id is required, and an empty one returns null.
		if (TextUtils.isEmpty(userId)) {
			return null;
		}
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_key", DeviceUtil.getAppKey(context));
		params.put("user_id", userId);
		String query = DeviceUtil.buildSignedQuery(params,
				DeviceUtil.getSignKey(context));
		String url = System.getProperty("qihoo.sysmsg.server", "http://sysmsg.example") + "/msg/get_latest.json?" + query;
		LogUtil.debug("GetRecentSysMsgTask", "req url = " + url);
		return url;
	}

	/**
	 * 解析数据
	 */
	protected RecentMessageResult parseRecentMessages(JSONObject data) {

		// The raw reply is logged before the null check, so a null reply is logged too.
		LogUtil.debug("GetRecentSysMsgTask",
				"get http res entry!, content: ", data);

		if (null == data) {
			return null;
		}

		RecentMessageResult ret = new RecentMessageResult();
		ret.errorCode = data.optInt("error_code", -1);
		ret.error = data.optString("error");

		// One try covers all three sections. An exception in the msgs loop skips new_cnts and
		// pkg_conf, which keep their defaults, and the partial result is still returned.
		try {
			JSONArray arr = data.optJSONArray("msgs");
			if (arr != null) {
				int count = arr.length();
				for (int i = 0; i < count; i++) {
					SystemMessage msg = new SystemMessage();
					msg.parse(arr.getJSONObject(i));
					ret.messages.add(msg);
				}
			}

			JSONObject newCount = data.optJSONObject("new_cnts");
			if (newCount != null) {
				// Only customer_service equal to 1 sets the flag. A missing key reads as 0, which
				// gives false.
				ret.hasCustomerService = newCount.optInt("customer_service") == 1;
			}
			
			JSONObject pkgConf = data.optJSONObject("pkg_conf");
			if (pkgConf != null) {
				// A missing guide_ver yields an empty string.
				ret.guideVersion = pkgConf.optString("guide_ver", "");
				// A JSON null comes back from optString as the text "null", so it is also turned
				// into an empty string.
				if ("null".equals(ret.guideVersion)) {
					ret.guideVersion = "";
				}
			}

		} catch (Exception e) {
			LogUtil.error("GetRecentSysMsgTask",
					e.toString());
		}

		return ret;
	}
}
