/*
 * Builds a signed URL that fetches one page of a user's system messages, starting from last_id and
 * moving in direction dir. It parses the reply into a MessageListResult holding the messages, a
 * more-pages flag, and the count and ids of unread messages.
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
 * 获取消息列表
 */
public class MessageListTask extends RequestTask {
	
	public MessageListTask(Context context, TaskCallback callback) {
		super(context, callback, false);
	}

	@Override
	protected Map getParams(Context context, String... args) {
		return null;
	}

	@Override
	protected Object parseResponse(JSONObject object) {
		return parseMessageList(object);
	}
	
	@Override
	protected String getPostData() {
		return null;
	}

	@Override
	protected String buildUrl(Context context, String... args) {
		String userId = getArg(0, args);
		// last_id is optional. For example, args ("42", null, "1") give last_id=0 through the
		// check below, while an empty user id or dir returns null.
		String lastId = getArg(1, args);
		String dir = getArg(2, args);
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(dir)) {
			return null;
		}
		
		if(TextUtils.isEmpty(lastId)) {
			lastId = "0";
		}
		
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("app_key", DeviceUtil.getAppKey(context));
		params.put("user_id", userId);
		params.put("last_id", lastId);
		params.put("dir", dir);
		String query = DeviceUtil.buildSignedQuery(params,
				DeviceUtil.getSignKey(context));
		String url = System.getProperty("qihoo.sysmsg.server", "http://sysmsg.example") + "/msg/get_list.json?" + query;
		LogUtil.debug("GetSysMsgListTask", "req url = " + url);
		return url;
	}

	/**
	 * 解析数据
	 */
	protected MessageListResult parseMessageList(JSONObject data) {
		if (null == data) {
			return null;
		}

		MessageListResult ret = new MessageListResult();
		ret.errorCode = data.optInt("error_code", -1);
		ret.error = data.optString("error");

		// Only "more" equal to 1 sets hasMore. A missing key reads as 0, so it yields false.
		ret.hasMore = (data.optInt("more", 0) == 1);

		// One try covers the whole loop. A bad element stops parsing there, keeps the messages
		// already added, logs the error and still returns the partial result.
		try {
			JSONArray arr = data.optJSONArray("msgs");
			if (arr != null) {
				int count = arr.length();
				for (int i = 0; i < count; i++) {
					SystemMessage msg = new SystemMessage();
					msg.parse(arr.getJSONObject(i));
					ret.messages.add(msg);
					// unreadCount goes up once for each unread message, and that message's id is
					// collected at the same step. Messages already read add to messages only.
					if (!msg.read) {
						ret.unreadCount++;
						ret.unreadIds.add(msg.id);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.error("GetSysMsgListTask",
					e.toString());
		}

		return ret;
	}
}
