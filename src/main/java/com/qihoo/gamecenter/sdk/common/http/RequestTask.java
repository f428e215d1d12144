package com.qihoo.gamecenter.sdk.common.http;

import android.content.Context;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.login.plugin.http.PluginHttp;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;

import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

/**
 * A request to one of the SDK's JSON servers, run off the UI thread with execute(args): buildUrl
 * makes the URL from the args, the reply is a GET's (a POST's when getPostData gives a body), and
 * parseResponse turns its JSON into the result. The callback gets (0, null, result), or
 * (1, the reason, null) when no URL was made or no JSON came back.
 */
public abstract class RequestTask extends AsyncTask<String, Void, Object> {

	protected final Context context;
	private final TaskCallback callback;
	/** When set, a missing network ends the task before any request. */
	private final boolean checkNetwork;
	private String error;

	public RequestTask(Context context, TaskCallback callback, boolean checkNetwork) {
		this.context = context;
		this.callback = callback;
		this.checkNetwork = checkNetwork;
	}

	protected abstract Map getParams(Context context, String... args);

	protected abstract Object parseResponse(JSONObject object);

	protected abstract String getPostData();

	protected abstract String buildUrl(Context context, String... args);

	/** The index-th arg, null when there is none. */
	protected String getArg(int index, String[] args) {
		return args != null && index < args.length ? args[index] : null;
	}

	@Override
	protected Object doInBackground(String... args) {
		if (checkNetwork && !PluginVersion.isNetworkConnected(context)) {
			error = "network not connected";
			return null;
		}
		String url = buildUrl(context, args);
		if (url == null) {
			error = "bad arguments";
			return null;
		}
		String post = getPostData();
		String reply = post == null ? PluginHttp.request(context, url, null) : PluginHttp.send(context, url, null,
				"application/x-www-form-urlencoded", post.getBytes(StandardCharsets.UTF_8));
		try {
			return parseResponse(new JSONObject(reply));
		} catch (Exception e) {
			LogUtil.error("RequestTask", "no reply from ", url, e);
			error = "http request exception";
			return null;
		}
	}

	@Override
	protected void onPostExecute(Object result) {
		if (callback != null) {
			callback.onResult(error == null ? 0 : 1, error, result);
		}
	}
}
