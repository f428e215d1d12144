package com.qihoo.gamecenter.sdk.pay.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.pay.PayChannel;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.request.PayQueryResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The channels a pay can use, and the entry the pay's requests report.
 */
public final class PayChannelUtil {

	private PayChannelUtil() {
	}

	/**
	 * The channels the pay server offered in the loaded pay data; before this process loaded it,
	 * those kept from the last load, or none.
	 */
	public static List<PayChannel> getPayChannels(Context context, Intent intent) {
		if (PayManager.isLoaded()) {
			return PayManager.getChannels();
		}
		String kept = context.getSharedPreferences("gamecenter_pay", Context.MODE_PRIVATE).getString("pay_channels", "[]");
		try {
			return new PayQueryResult(new JSONObject().put("channels", new JSONArray(kept))).channels;
		} catch (JSONException e) {
			return new ArrayList<PayChannel>();
		}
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
