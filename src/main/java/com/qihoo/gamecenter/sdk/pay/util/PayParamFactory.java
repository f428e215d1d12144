package com.qihoo.gamecenter.sdk.pay.util;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;

import java.util.UUID;

/**
 * Builds the pay server's requests: its address (the setting qihoo.pay.server), the caller's pay
 * extras they carry, the pay screen's session and the entry a pay was made from.
 */
public final class PayParamFactory {

	/** The extras of the caller's intent that go with each pay request. */
	private static final String[] PAY_KEYS = {"qihoo_user_id", "access_token", "app_order_id", "amount",
			"product_name", "app_name", "pay_entry"};

	private static String sessionId;

	private PayParamFactory() {
	}

	/** Starts a pay screen's session: its requests carry one new pay_sid. */
	public static synchronized void init() {
		sessionId = UUID.randomUUID().toString();
	}

	/** The entry a pay was made from: 1 the pay center, 2 the bind-card view, 0 or 2 left SMS pay. */
	public static Bundle buildEntry(String code) {
		Bundle entry = new Bundle();
		entry.putString("pay_entry", code);
		return entry;
	}

	/** The pay extras present in the bundle, and the session, as an encoded query. */
	public static synchronized String query(Bundle extras) {
		StringBuilder query = new StringBuilder();
		for (String key : PAY_KEYS) {
			String value = extras == null ? null : extras.getString(key);
			if (!TextUtils.isEmpty(value)) {
				query.append(query.length() == 0 ? "" : "&").append(key).append('=').append(Uri.encode(value));
			}
		}
		if (sessionId != null) {
			query.append(query.length() == 0 ? "" : "&").append("pay_sid=").append(sessionId);
		}
		return query.toString();
	}

	/** The URL of the pay server's path with the query and the game's app id. */
	public static String url(Context context, String path, String query) {
		return System.getProperty("qihoo.pay.server", "http://pay.example/pay") + path + "?" + query
				+ "&appid=" + Uri.encode(DeviceUtil.getAppId(context));
	}
}
