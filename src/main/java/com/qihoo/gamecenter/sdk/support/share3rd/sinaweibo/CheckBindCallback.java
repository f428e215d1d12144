package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

/**
 * The share's bind check: a bound account (errno 0, status 1) goes on to share, anything else is
 * the caller's answer.
 */
class CheckBindCallback implements IDispatcherCallback {

	final SinaWeiboShareLayer layer;

	CheckBindCallback(SinaWeiboShareLayer layer) {
		this.layer = layer;
	}

	@Override
	public void onFinished(String data) {
		if (isBound(data)) {
			layer.doShare();
		} else if (layer.callback != null) {
			layer.callback.onFinished(data);
		}
	}

	private static boolean isBound(String data) {
		try {
			JSONObject json = new JSONObject(data);
			return json.optInt("errno", -1) == 0 && json.getJSONObject("data").optInt("status") == 1;
		} catch (Exception e) {
			return false;
		}
	}
}
