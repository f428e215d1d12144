/*
 * Builds the request objects of the old interface and runs them through AsyncHttpRequest. create
 * passes every argument to the nine-argument HttpLoadThread constructor. start() builds the
 * request once, sets only positive timeouts, and sends a GET, or a POST for any other mode, with a
 * TextResponseHandler that parses the body as JSON. The callback then gets 1 and the object, 5 for
 * a body that is not JSON, the failure code capped at 5, or -1 when a POST is cancelled.
 */
package com.zentero.framework.net.old;

import android.content.Context;

import com.zentero.framework.net.AsyncHttpRequest;
import com.zentero.framework.net.IRequestHandle;
import com.zentero.framework.net.RequestParams;
import com.zentero.framework.net.handler.TextResponseHandler;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the request objects of the old interface: each one is started with start() on the main
 * thread and answers its HttpLoaderCallback with 1 and the JSON body, or an error code.
 */
public class HttpCreater {

	/**
	 * @param params
	 *            the form values, all non-null Strings
	 * @return the request, not yet started
	 */
	public HttpLoadThread create(Context context, HttpRequestMode mode,
			String url, Map params, Map headers, HttpLoaderCallback callback,
			boolean httpsRetry, int connectTimeout, int requestTimeout) {
		// The shorter constructors leave retry on and both timeouts at 0, which start treats as
		// unset; this path keeps all three as given.
		return new HttpLoadThread(context, mode, url, params, headers, callback,
				httpsRetry, connectTimeout, requestTimeout);
	}

	public static class HttpLoadThread {

		private Context mContext;

		private String mUrl;

		private HttpRequestMode mMode;

		private RequestParams mParams;

		private Map mHeaders;

		HttpLoaderCallback mCallback;

		private IRequestHandle mRequestHandler;

		private boolean mIsHttpsRetry = true;

		private int mConnectTimeout = 0;

		private int mRequestTimeout = 0;

		HttpLoadThread(Context context, HttpRequestMode mode,
				String url, Map params, Map headers,
				HttpLoaderCallback callback) {
			this.mContext = context;
			this.mUrl = url;
			this.mMode = mode;
			this.mParams = new RequestParams(params);
			this.mHeaders = headers;
			this.mCallback = callback;
		}

		private HttpLoadThread(Context context, HttpRequestMode mode,
				String url, Map params, Map headers,
				HttpLoaderCallback callback, boolean isHttpsRetry) {
			this.mContext = context;
			this.mUrl = url;
			this.mMode = mode;
			this.mParams = new RequestParams(params);
			this.mHeaders = headers;
			this.mCallback = callback;
			this.mIsHttpsRetry = isHttpsRetry;
		}

		HttpLoadThread(Context context, HttpRequestMode mode,
				String url, Map params, Map headers,
				HttpLoaderCallback callback, boolean isHttpsRetry,
				int connectTimeout, int requestTimeout) {
			this.mContext = context;
			this.mUrl = url;
			this.mMode = mode;
			this.mParams = new RequestParams(params);
			this.mHeaders = headers;
			this.mCallback = callback;
			this.mIsHttpsRetry = isHttpsRetry;
			this.mConnectTimeout = connectTimeout;
			this.mRequestTimeout = requestTimeout;
		}

		/**
		 * The copy shares the params, headers and callback with the source. It does not take the
		 * retry flag, timeouts or request handle, so it falls back to retry on and default
		 * timeouts. Its null handle lets it be started again.
		 */
		private HttpLoadThread(HttpLoadThread callerThread) {
			this.mContext = callerThread.mContext;
			this.mUrl = callerThread.mUrl;
			this.mMode = callerThread.mMode;
			this.mParams = callerThread.mParams;
			this.mHeaders = callerThread.mHeaders;
			this.mCallback = callerThread.mCallback;
		}

		public void cancel() {
			// Before start has stored the handle, cancel does nothing.
			if (mRequestHandler != null) {
				mRequestHandler.cancel();
			}
		}

		@Override
		public HttpLoadThread clone() {
			return new HttpLoadThread(this);
		}

		public void start() {
			// Once the handle is set, further start calls are ignored, so one instance sends at
			// most one request; use clone() to send it again.
			if (mRequestHandler == null) {
				AsyncHttpRequest asyncHttpRequest = new AsyncHttpRequest(mContext);
				asyncHttpRequest.setAllowHttpsRetry(mIsHttpsRetry);
				// A zero or negative value leaves AsyncHttpRequest's own timeout in place.
				if (mConnectTimeout > 0)
					asyncHttpRequest.setConnectTimeout(mConnectTimeout);
				if (mRequestTimeout > 0)
					asyncHttpRequest.setRequestTimeout(mRequestTimeout);

				// Any mode but GET, including null, goes to the POST branch.
				if (mMode == HttpRequestMode.GET) {
					mRequestHandler = (IRequestHandle) asyncHttpRequest.get(mUrl, mHeaders, mParams,
							new TextResponseHandler() {
								@Override
								public void onFailed(int errorCode) {
									// Codes above 5 fold into 5, the same code a non-JSON body
									// gives, so 7 reaches the callback as 5 and can't be told
									// apart from a parse failure.
									if (errorCode > 5) {
										errorCode = 5;
									}
									mCallback.callback(errorCode, null);
								}

								@Override
								public void onSuccess(Header[] headers,
										String responseString) {
									try {
										// A body that is not a JSON object, such as an array or
										// plain text, throws and is reported as 5.
										JSONObject json = new JSONObject(
												responseString);
										mCallback.callback(
												1, json);
									} catch (JSONException e) {
										mCallback.callback(
												5, null);
									}
								}

							});
				} else {
					mRequestHandler = (IRequestHandle) asyncHttpRequest.post(mUrl, mHeaders, mParams,
							new TextResponseHandler() {

								// Only the POST handler overrides onCancel and reports -1. The GET
								// handler has no such override here, so a cancelled GET may never
								// reach the callback.
								@Override
								public void onCancel() {
									mCallback.callback(-1, null);
								}

								@Override
								public void onFailed(int errorCode) {
									if (errorCode > 5) {
										errorCode = 5;
									}
									mCallback.callback(errorCode, null);
								}

								@Override
								public void onSuccess(Header[] headers,
										String responseString) {
									try {
										JSONObject json = new JSONObject(
												responseString);
										mCallback.callback(
												1, json);
									} catch (JSONException e) {
										mCallback.callback(
												5, null);
									}
								}

							});
				}
			}
		}

	}

	public interface HttpLoaderCallback {
		/**
		 * 
		 * @param ret
		 *            1为成功
		 * @param data
		 *            ret非1时为null
		 */
		public void callback(int ret, JSONObject data);
	}

	/**
	 * 
	 *         Http访问类型
	 */
	public enum HttpRequestMode {
		POST, GET
	}
}
