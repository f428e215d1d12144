package com.qihoo.gamecenter.sdk.pay.sms;

import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.model.PayOrder;
import com.qihoo.gamecenter.sdk.pay.util.PayParamFactory;

/**
 * The caller's pay extras as one pay: valid when they name the user, the token, the game's order
 * and the product. The order the pay server answers for them is set here and committed to the
 * user's orders in PayManager.
 */
public class PayParams {

	private static final String[] REQUIRED = {"qihoo_user_id", "access_token", "app_order_id", "product_name"};

	private final Bundle extras;
	private PayOrder orderInfo;

	public PayParams(Bundle extras) {
		this.extras = extras == null ? new Bundle() : extras;
	}

	public boolean isValid() {
		for (String key : REQUIRED) {
			if (TextUtils.isEmpty(extras.getString(key))) {
				return false;
			}
		}
		return true;
	}

	public void setOrderInfo(PayOrder orderInfo) {
		this.orderInfo = orderInfo;
	}

	public void commit() {
		if (orderInfo != null) {
			PayManager.addOrder(orderInfo);
		}
	}

	/** The query of the order request. */
	public String getQueryParam() {
		return PayParamFactory.query(extras);
	}
}
