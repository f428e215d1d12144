package com.qihoo.gamecenter.sdk.suspend.net;

import org.json.JSONObject;

/**
 * A float window server's reply {"errno":..,"data":..}: the body as it came, its errno (-1 when the
 * body is not such JSON) and its data as text (null when there is none).
 */
public class HttpResult {

	public final String content;
	public int errno = -1;
	public String data;

	public HttpResult(String content) {
		this.content = content;
		try {
			JSONObject json = new JSONObject(content);
			errno = json.optInt("errno", -1);
			data = json.has("data") ? json.get("data").toString() : null;
		} catch (Exception e) {
			// Not such JSON: errno stays -1.
		}
	}
}
