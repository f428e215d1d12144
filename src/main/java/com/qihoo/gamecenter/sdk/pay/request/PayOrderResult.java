package com.qihoo.gamecenter.sdk.pay.request;

import com.qihoo.gamecenter.sdk.pay.model.PayOrder;

import org.json.JSONObject;

/**
 * The pay server's answer about an order: errno 0 with the order, or an error with its message.
 */
public class PayOrderResult {

	private final int errno;
	private final String message;
	private final PayOrder orderInfo;

	public PayOrderResult(JSONObject answer) {
		errno = answer.optInt("errno", -1);
		message = answer.optString("errmsg");
		JSONObject data = answer.optJSONObject("data");
		orderInfo = errno == 0 && data != null ? new PayOrder(data) : null;
	}

	public boolean isSuccess() {
		return orderInfo != null;
	}

	public int getErrno() {
		return errno;
	}

	public String getMessage() {
		return message;
	}

	public PayOrder getOrderInfo() {
		return orderInfo;
	}
}
