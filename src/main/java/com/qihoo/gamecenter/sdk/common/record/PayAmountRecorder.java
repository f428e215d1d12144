package com.qihoo.gamecenter.sdk.common.record;

import android.content.Context;

/**
 * Keeps the amount (in fen) of the last pay the user opened.
 */
public final class PayAmountRecorder {

	private PayAmountRecorder() {
	}

	public static void record(Context context, Long amount) {
		context.getSharedPreferences("gamecenter_pay", Context.MODE_PRIVATE).edit()
				.putLong("last_amount", amount.longValue()).apply();
	}
}
