package com.qihoo.gamecenter.sdk.pay.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.pay.PayChannel;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;

import java.util.List;

/**
 * The channels a pay can use, and the entry the pay's requests report.
 */
public final class PayChannelUtil {

	private PayChannelUtil() {
	}

	/** The channels the pay server offered in the loaded pay data; none before it is loaded. */
	public static List<PayChannel> getPayChannels(Context context, Intent intent) {
		return PayManager.getChannels();
	}

	/** Sets the entry into the pay's intent; null clears it. */
	public static void updatePayEntry(Context context, Intent intent, Bundle entry) {
		if (entry == null) {
			intent.removeExtra("pay_entry");
		} else {
			intent.putExtras(entry);
		}
	}
}
