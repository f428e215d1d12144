package com.qihoo.gamecenter.sdk.common.util;

import android.net.Uri;

/**
 * Small text helpers of the SDK.
 */
public final class CommonUtil {

	private CommonUtil() {
	}

	/** The text encoded for a URL's query; null gives "". */
	public static String encode(String text) {
		return text == null ? "" : Uri.encode(text);
	}
}
