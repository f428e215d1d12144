package com.qihoo.gamecenter.sdk.pay.data;

import android.content.Context;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.http.RequestTask;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.pay.PayChannel;
import com.qihoo.gamecenter.sdk.pay.model.PayOrder;
import com.qihoo.gamecenter.sdk.pay.request.PayQueryResult;
import com.qihoo.gamecenter.sdk.pay.util.PayParamFactory;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Map;

/**
 * The pay data of the process: the channels the pay server offers the game and the user's orders,
 * loaded by a user query (or the SDK's prefetch) and kept until reset.
 */
public final class PayManager {

	private static boolean loaded;
	private static final ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
	private static final ArrayList<PayOrder> orders = new ArrayList<PayOrder>();

	private PayManager() {
	}

	public static synchronized boolean isLoaded() {
		return loaded;
	}

	public static synchronized ArrayList<PayChannel> getChannels() {
		return new ArrayList<PayChannel>(channels);
	}

	public static synchronized ArrayList<PayOrder> getOrders() {
		return new ArrayList<PayOrder>(orders);
	}

	/** Keeps an order the user made, in place of the one with the same id. */
	public static synchronized void addOrder(PayOrder order) {
		for (int i = 0; i < orders.size(); i++) {
			if (orders.get(i).getOrderId().equals(order.getOrderId())) {
				orders.remove(i);
				break;
			}
		}
		orders.add(order);
	}

	public static synchronized void reset() {
		loaded = false;
		channels.clear();
		orders.clear();
		PayConfig.setInWhiteList(false);
	}

	static synchronized void load(PayQueryResult result) {
		reset();
		channels.addAll(result.channels);
		orders.addAll(result.orders);
		PayConfig.setInWhiteList(result.smsWhite);
		loaded = true;
	}

	/**
	 * Asks the pay server for the user's pay data and keeps it when it comes. The callback gets the
	 * data, or null when the server refused (code 0) or did not answer (code 1, with the reason).
	 * The offered channels are also kept in the app's preferences, for the next process.
	 */
	public static void queryUser(final Context context, final String userId, final String accessToken, final String action,
			final TaskCallback<PayQueryResult> callback) {
		new RequestTask(context, new TaskCallback<PayQueryResult>() {

			@Override
			public void onResult(int code, String message, PayQueryResult result) {
				if (result != null) {
					load(result);
				}
				if (callback != null) {
					callback.onResult(code, message, result);
				}
			}
		}, true) {

			@Override
			protected Map getParams(Context context, String... args) {
				return null;
			}

			@Override
			protected Object parseResponse(JSONObject object) {
				JSONObject data = object.optInt("errno", -1) == 0 ? object.optJSONObject("data") : null;
				if (data != null) {
					context.getSharedPreferences("gamecenter_pay", Context.MODE_PRIVATE).edit()
							.putString("pay_channels", data.optString("channels", "[]")).apply();
				}
				return data == null ? null : new PayQueryResult(data);
			}

			@Override
			protected String getPostData() {
				return null;
			}

			@Override
			protected String buildUrl(Context context, String... args) {
				Bundle user = new Bundle();
				user.putString("qihoo_user_id", userId);
				user.putString("access_token", accessToken);
				return PayParamFactory.url(context, "/user", PayParamFactory.query(user) + "&act=" + action);
			}
		}.execute();
	}
}
