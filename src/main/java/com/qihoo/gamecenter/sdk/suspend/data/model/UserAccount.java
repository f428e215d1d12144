package com.qihoo.gamecenter.sdk.suspend.data.model;

import org.json.JSONObject;

/**
 * The user as the float window server gives it; "" for what it leaves out.
 */
public class UserAccount {

	private final String userId;
	private final String avatarUrl;
	private final String name;
	private final String desc;

	public UserAccount(JSONObject json) {
		userId = json.optString("qid");
		avatarUrl = json.optString("avatar");
		name = json.optString("name");
		desc = json.optString("desc");
	}

	public String getUserId() {
		return userId;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public String getName() {
		return name;
	}

	/** Html text. */
	public String getDesc() {
		return desc;
	}
}
