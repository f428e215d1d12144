package com.zentero.framework.net.old;

import android.content.Context;

import java.util.Map;

/**
 * Makes the request objects of the old interface: each one is started with start() on the main
 * thread and answers its HttpCreater$HttpLoaderCallback with 1 and the JSON body, or an error
 * code.
 */
public class HttpCreater {

	/**
	 * @param params
	 *            the form values, all non-null Strings
	 * @return the request, not yet started
	 */
	public HttpCreater$HttpLoadThread create(Context context, HttpCreater$HttpRequestMode mode,
			String url, Map params, Map headers, HttpCreater$HttpLoaderCallback callback,
			boolean httpsRetry, int connectTimeout, int requestTimeout) {
		return new HttpCreater$HttpLoadThread(context, mode, url, params, headers, callback,
				httpsRetry, connectTimeout, requestTimeout);
	}
}
