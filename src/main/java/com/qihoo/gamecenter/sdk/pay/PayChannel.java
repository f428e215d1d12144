package com.qihoo.gamecenter.sdk.pay;

import org.json.JSONObject;

/**
 * A way to pay that the pay server offers, such as BANK_QUICKPAY, CREDIT_MO9, QCOIN or SMS, with
 * the largest amount (in fen) it takes; 0 means no limit.
 */
public class PayChannel {

	private String payType;
	private long amountLimit;

	public PayChannel() {
	}

	public PayChannel(JSONObject channel) {
		this.payType = channel.optString("pay_type");
		this.amountLimit = channel.optLong("amount_limit");
	}

	public void setChannel(String payType) {
		this.payType = payType;
	}

	public String getPayType() {
		return payType;
	}

	public long getAmountLimit() {
		return amountLimit;
	}
}
