package com.qihoo.gamecenter.sdk.common.net;

import android.net.Uri;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the account server's request URLs: the server's address, then the parameters and the
 * game's app id, encoded, in key order.
 */
public final class UrlBuilder {

	private UrlBuilder() {
	}

	public static String build(Map<String, String> params, String appId) {
		TreeMap<String, String> query = new TreeMap<String, String>(params);
		query.put("appid", appId);
		StringBuilder url = new StringBuilder(System.getProperty("qihoo.login.server", "http://login.example/intf.php"));
		char separator = '?';
		for (Map.Entry<String, String> param : query.entrySet()) {
			url.append(separator).append(param.getKey()).append('=').append(Uri.encode(param.getValue()));
			separator = '&';
		}
		return url.toString();
	}

	public static String build(Map<String, String> params, int appId) {
		return build(params, String.valueOf(appId));
	}
}
