package com.qihoo.gamecenter.sdk.pay.request;

import com.qihoo.gamecenter.sdk.pay.PayChannel;
import com.qihoo.gamecenter.sdk.pay.model.PayOrder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The pay server's answer about a user: the channels offered to the game, whether the game is on
 * the SMS white list, and the user's orders.
 */
public class PayQueryResult {

	public final ArrayList<PayChannel> channels = new ArrayList<PayChannel>();
	public final ArrayList<PayOrder> orders = new ArrayList<PayOrder>();
	public final boolean smsWhite;

	public PayQueryResult(JSONObject data) {
		JSONArray channelList = data.optJSONArray("channels");
		for (int i = 0; channelList != null && i < channelList.length(); i++) {
			channels.add(new PayChannel(channelList.optJSONObject(i)));
		}
		JSONArray orderList = data.optJSONArray("orders");
		for (int i = 0; orderList != null && i < orderList.length(); i++) {
			orders.add(new PayOrder(orderList.optJSONObject(i)));
		}
		smsWhite = data.optBoolean("sms_white");
	}
}
