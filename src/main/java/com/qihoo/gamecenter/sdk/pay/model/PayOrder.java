package com.qihoo.gamecenter.sdk.pay.model;

import org.json.JSONObject;

/**
 * An order the pay server holds for the user: the game's order, its amount in fen and whether it
 * is paid yet.
 */
public class PayOrder {

	private final String orderId;
	private final long amount;
	private final String status;

	public PayOrder(JSONObject order) {
		this.orderId = order.optString("order_id");
		this.amount = order.optLong("amount");
		this.status = order.optString("status");
	}

	public String getOrderId() {
		return orderId;
	}

	public long getAmount() {
		return amount;
	}

	public boolean isPaid() {
		return "paid".equals(status);
	}

	/** An order still waiting for its pay. */
	public boolean isAvailable() {
		return "unpaid".equals(status);
	}
}
