package com.qihoo.gamecenter.sdk.suspend.net;

import android.content.Context;
import android.net.Uri;

import com.qihoo.gamecenter.sdk.login.plugin.http.PluginHttp;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;

import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * The float window's blocking HTTP calls, on the plugin's transport. The extra is the user's
 * cookie, or null; each call gives the reply's body, or null.
 */
public class HttpRequester {

	/** The key of an encrypted request is already in the URL. */
	public String get(Context context, String url, String extra, String key) {
		return PluginHttp.send(context, url, extra, null, null);
	}

	/** Posts the pairs (PluginVersion.Param) as a form. */
	public String post(Context context, List pairs, String url, String extra) {
		StringBuilder body = new StringBuilder();
		for (Object pair : pairs) {
			PluginVersion.Param param = (PluginVersion.Param) pair;
			body.append(body.length() > 0 ? "&" : "").append(param.getName()).append('=')
					.append(Uri.encode(param.getValue()));
		}
		return PluginHttp.send(context, url, extra, "application/x-www-form-urlencoded",
				body.toString().getBytes(StandardCharsets.UTF_8));
	}
}
