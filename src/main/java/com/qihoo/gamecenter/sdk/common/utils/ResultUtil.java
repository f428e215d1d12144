package com.qihoo.gamecenter.sdk.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the result JSON handed to the caller's callback: {"errno":..,"errmsg":..,"data":..}.
 */
public final class ResultUtil {

	private ResultUtil() {
	}

	/** A null data leaves the "data" key out. */
	public static String build(int errno, String message, Object data) {
		try {
			JSONObject result = new JSONObject();
			result.put("errno", errno);
			result.put("errmsg", message);
			result.put("data", data);
			return result.toString();
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
	}
}
