package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.support.DispatcherSupport;

import org.json.JSONObject;

/**
 * Checks whether the logged-in user has bound a Sina Weibo account, and opens the bind screen when
 * not.
 */
public class CheckBindLayer {

	final Context context;
	String desKey;

	public CheckBindLayer(Context context) {
		this.context = context;
	}

	/** The callback gets the check's reply, or the result of the bind screen the check opened. */
	public void checkBind(Context context, Intent intent, IDispatcherCallback callback) {
		new CheckBindTask(this, intent, callback).execute();
	}

	/**
	 * Opens the bind screen on the reply's bindurl, with the caller's extras; the handler gets the
	 * screen's result.
	 */
	static void bindAndCallback(CheckBindLayer layer, Intent intent, JSONObject data, IDispatcherCallback handler) {
		Intent bind = new Intent().putExtras(intent);
		bind.putExtra("function_code", DispatcherSupport.BIND_SINA_WEIBO);
		bind.putExtra("bindurl", data.optString("bindurl"));
		PluginVersion.launch(layer.context, bind, handler);
	}
}
