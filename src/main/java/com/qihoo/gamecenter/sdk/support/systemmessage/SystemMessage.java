package com.qihoo.gamecenter.sdk.support.systemmessage;

import org.json.JSONObject;

/**
 * One system message as the message server lists it.
 */
public class SystemMessage {

	public String id;
	public String title;
	public String content;
	public long time;
	public boolean read;

	public void parse(JSONObject json) {
		id = json.optString("id");
		title = json.optString("title");
		content = json.optString("content");
		time = json.optLong("time");
		read = json.optInt("read") == 1;
	}
}
