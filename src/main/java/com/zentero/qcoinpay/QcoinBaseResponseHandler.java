package com.zentero.qcoinpay;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.handler.TextResponseHandler;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the module server's JSON answer {"result_code", "message", "result_msg", "record"}:
 * result_code "0" is success and gives the record; any other code is a refusal. A transport
 * failure, or an answer that is not JSON, is a network error.
 */
public abstract class QcoinBaseResponseHandler extends TextResponseHandler {

	private static final String TAG = "QcoinBaseResponseHandler";

	public static final String RESULT_SUCCESS = "0";

	/** The error code of an answer that is not JSON. */
	public static final int ERROR_NOT_JSON = 5;

	@Override
	public void onSuccess(Header[] headers, String responseString) {
		JSONObject json;
		try {
			json = new JSONObject(responseString);
		} catch (JSONException e) {
			LogUtil.w(TAG, "not a JSON answer: " + responseString);
			onNetWorkError(ERROR_NOT_JSON, responseString);
			return;
		}
		String resultCode = json.optString("result_code");
		if (RESULT_SUCCESS.equals(resultCode)) {
			JSONObject record = json.optJSONObject("record");
			onSuccessed(record == null ? new JSONObject() : record);
		} else {
			onFailed(resultCode, json.optString("message"), json.optString("result_msg"));
		}
	}

	@Override
	public void onFailed(int errorCode) {
		onNetWorkError(errorCode, "request failed: " + errorCode);
	}

	public abstract void onFailed(String result_code, String message, String result_msg);

	public abstract void onNetWorkError(int errorCode, String errorMsg);

	public abstract void onSuccessed(JSONObject record);
}
