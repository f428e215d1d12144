package com.qihoo.gamecenter.sdk.login.plugin.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;

import org.json.JSONObject;

/**
 * Told a server's reply on the main thread (null when the request failed). The base keeps the
 * reply for getResult and hands a reply that carries an error_code to onError.
 */
public abstract class TokenCallback {

	private String result;

	public void onResult(String json, Context context) {
		this.result = json;
		if (!TextUtils.isEmpty(json)) {
			try {
				JSONObject reply = new JSONObject(json);
				if (reply.has("error_code")) {
					onError(reply, context);
				}
			} catch (Exception e) {
				// Not JSON: the subclass reports it.
			}
		}
	}

	public String getResult() {
		return result;
	}

	public void onError(JSONObject json, Context context) {
	}

	/** Shows the text LoginUtils gives for the code. */
	protected void showToast(Context context, int errCode, String msg, boolean longTime) {
		Toast.makeText(context, LoginUtils.getErrorMessage(errCode, msg),
				longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
	}
}
