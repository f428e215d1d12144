package com.qihoo.gamecenter.sdk.suspend.data.model;

import org.json.JSONObject;

/**
 * An entry the float window server offers: its type (such as "float_bbs"), its page's URL, and the
 * app and activity that show it.
 */
public class MenuItem {

	private final String type;
	private final String url;
	private final String appName;
	private final String sms;
	private final String pkgName;
	private final String activityName;

	public MenuItem(JSONObject json) {
		type = json.optString("type");
		url = json.optString("url");
		appName = json.optString("app_name");
		sms = json.optString("sms");
		pkgName = json.optString("pkg_name");
		activityName = json.optString("activity_name");
	}

	public String getType() {
		return type;
	}

	public String getUrl() {
		return url;
	}

	public String getAppName() {
		return appName;
	}

	public String getSms() {
		return sms;
	}

	public String getPkgName() {
		return pkgName;
	}

	public String getActivityName() {
		return activityName;
	}
}
