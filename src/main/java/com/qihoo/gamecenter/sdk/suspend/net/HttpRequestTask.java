package com.qihoo.gamecenter.sdk.suspend.net;

import android.content.Context;
import android.os.AsyncTask;

import java.util.Map;

/**
 * HttpUtils.get off the UI thread, with the parameters given to execute; the callback gets the
 * result on the UI thread.
 */
public class HttpRequestTask extends AsyncTask<Map, Void, HttpResult> {

	private final Context context;
	private final String url;
	private final RequestCallback callback;
	private final String extra;

	public HttpRequestTask(Context context, String url, RequestCallback callback, String extra) {
		this.context = context;
		this.url = url;
		this.callback = callback;
		this.extra = extra;
	}

	@Override
	protected HttpResult doInBackground(Map... params) {
		return HttpUtils.get(context, url, params.length > 0 ? params[0] : null, extra);
	}

	@Override
	protected void onPostExecute(HttpResult result) {
		if (callback != null) {
			callback.onResult(result);
		}
	}
}
