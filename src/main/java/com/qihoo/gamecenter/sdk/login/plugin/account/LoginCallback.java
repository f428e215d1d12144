package com.qihoo.gamecenter.sdk.login.plugin.account;

import org.json.JSONObject;

/**
 * Told the result of one login: {"errno":0,"data":{access_token..}} or the error.
 */
public interface LoginCallback {

	/** A cancelled login hands over no result. */
	boolean isCancelled();

	void onResult(JSONObject result);
}
