package com.qihoo.gamecenter.sdk.pay.util;

import android.content.Context;

/**
 * The channel the user last paid with on this device.
 */
public final class PayTypeReader {

	private PayTypeReader() {
	}

	/**
	 * Null until a pay type has been stored.
	 */
	public static String getLastPayType(Context context) {
		return context.getSharedPreferences("gamecenter_pay", Context.MODE_PRIVATE).getString("last_pay_type", null);
	}

	public static void setLastPayType(Context context, String payType) {
		// apply updates memory at once and writes to disk in the background.
		context.getSharedPreferences("gamecenter_pay", Context.MODE_PRIVATE).edit()
				.putString("last_pay_type", payType).apply();
	}
}
