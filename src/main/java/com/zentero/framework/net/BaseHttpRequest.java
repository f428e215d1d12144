package com.zentero.framework.net;

import android.content.Context;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;

/**
 * This builds an HttpGet or HttpPost with headers, params and a Range header. Subclasses decide
 * how it runs through getResult and getEmptyResult.
 */
public abstract class BaseHttpRequest {

	private static final String TAG = "BaseHttpRequest";

	/**
	 * By default there are no retries, only the first attempt.
	 */
	private static final int DEFAULT_TRY_COUNT = 0;

	private static final int SLEEP_TIME_WHILE_REQUEST_FAILED = 1000;

	// 超时时间，默认30s
	private int mConnectTimeout = PPHttpClient.HTTP_TIMEOUT_MS;

	// 请求超时时间
	private int mRequestTimeout = -1;

	// 重新连接次数，默认0次
	private int mRetryCount = DEFAULT_TRY_COUNT;

	// 重连间隔，默认1s
	private int mRetrySleepTime = SLEEP_TIME_WHILE_REQUEST_FAILED;

	// 是否允许HTTPS重试，默认true
	private boolean mIsHttpsRetry = true;

	// 开始分割线，默认开头
	private int mRangeStart = 0;

	// 结束分割线，默认结尾
	private int mRangeEnd = -1;

	// http request content-type key
	private static final String CONTENT_TYPE = "Content-Type";

	private static final String CHARSET = "Charset";

	private static final String RANGE = "Range";

	Context mContext;

	public BaseHttpRequest(Context context) {
		this(context, DEFAULT_TRY_COUNT);
	}

	public BaseHttpRequest(Context context, int tryCount) {
		mContext = context;

		setRetryCount(tryCount);
	}

	/**
	 * 写入extra参数
	 * 
	 * @param params
	 */
	protected void addExtraParams(RequestParams params) {

	}

	/**
	 * 增加extra headers
	 * 
	 * @param headers
	 */
	protected void addExtraHeaders(Map headers) {

	}

	/**
	 * 使用get方式获取
	 * 
	 * @param reqUrl
	 * @param responseHandle
	 * @return
	 */
	public final Object get(String reqUrl, BaseResponseHandler responseHandle) {
		return get(reqUrl, null, null, responseHandle);
	}

	/**
	 * 使用get方式获取
	 * 
	 * @param reqUrl
	 * @param params
	 * @param responseHandle
	 * @return
	 */
	public final Object get(String reqUrl, RequestParams params,
			BaseResponseHandler responseHandle) {
		return get(reqUrl, null, params, responseHandle);
	}

	/**
	 * 使用get方式获取
	 * 
	 * @param reqUrl
	 * @param headers
	 * @param responseHandle
	 * @return
	 */
	public final Object get(String reqUrl, Map headers,
			BaseResponseHandler responseHandle) {
		return get(reqUrl, headers, null, responseHandle);
	}

	/**
	 * use get method to fetch the data from http
	 * 
	 * @param reqUrl
	 * @param headers
	 * @param params
	 * @param responseHandle
	 * @return
	 */
	public Object get(String reqUrl, Map headers, RequestParams params,
			BaseResponseHandler responseHandle) {
		// An empty URL returns the empty result, but a null handler throws.
		if (TextUtils.isEmpty(reqUrl)) {
			LogUtil.e(TAG, "http get request url cannot be empty");
			return getEmptyResult();
		}

		if (responseHandle == null) {
			throw new UnsupportedOperationException(
					"IResponseHandle cannot be null");
		}

		// 去两边的空格
		reqUrl = reqUrl.trim();

		// A map is always created, so addExtraHeaders never sees null. A caller's map is changed
		// in place by the hooks.
		if (headers == null) {
			headers = new HashMap();
		}
		addExtraHeaders(headers);

		// 参数填充
		if (params == null) {
			params = new RequestParams();
		}
		addExtraParams(params);

		// 使用get方法时，需要参数写入到url里
		try {
			// For GET, params go into the query string rather than a body.
			HttpGet request = new HttpGet(getEncodeUrl(reqUrl, params));
			request.setHeader(CONTENT_TYPE,
					"application/x-www-form-urlencoded");
			// params is never null here, since it was defaulted above.
			if (params != null) {
				request.setHeader(CHARSET, params.getContentEncoding());
			}

			// A Range header is always sent. With start 100 and end -1 it reads "bytes=100-". With
			// end 500 it reads "bytes=100-500". An end of 0 or less leaves it open.
			String rangeStr = "bytes=" + mRangeStart + "-";
			if (mRangeEnd > 0)
				rangeStr += mRangeEnd;

			request.setHeader(RANGE, rangeStr);

			LogUtil.d(TAG, "request url: " + reqUrl);

			if (headers != null && headers.size() > 0) {
				LogUtil.d(TAG, "request headers: " + headers.toString());
			}
			if (params != null) {
				LogUtil.d(TAG, "request params: " + params.toString());
			}
			LogUtil.d(TAG, "request method: GET");

			// Any exception while building or handing off the request gives the empty result
			// instead of propagating.
			return getResult(makeRequest(request, headers, responseHandle),
					responseHandle);
		} catch (Exception e) {
			LogUtil.w(TAG, e);
			return getEmptyResult();
		}
	}

	abstract Object getEmptyResult();

	/**
	 * This receives the fully built request and decides how it runs. The async subclass queues it
	 * on its thread pool.
	 */
	abstract Object getResult(PPHttpRequest request,
			BaseResponseHandler responseHandle);

	/**
	 * use post method to get the data from remote.
	 * 
	 * @param reqUrl
	 * @param responseHandle
	 * @return
	 */
	public final Object post(String reqUrl, BaseResponseHandler responseHandle) {
		return post(reqUrl, null, null, responseHandle);
	}

	/**
	 * use post method to get the data from remote.
	 * 
	 * @param reqUrl
	 * @param params
	 * @param responseHandle
	 * @return
	 */
	public final Object post(String reqUrl, RequestParams params,
			BaseResponseHandler responseHandle) {
		return post(reqUrl, null, params, responseHandle);
	}

	/**
	 * use post method to get the data form remote.
	 * 
	 * @param reqUrl
	 * @param headers
	 * @param responseHandle
	 * @return
	 */
	public final Object post(String reqUrl, Map headers,
			BaseResponseHandler responseHandle) {
		return post(reqUrl, headers, null, responseHandle);
	}

	/**
	 * pp http post.
	 * 
	 * @param reqUrl
	 * @param requestHeaders
	 * @param params
	 * @param responseHandle
	 * @return
	 */
	public Object post(String reqUrl, Map requestHeaders,
			RequestParams params, BaseResponseHandler responseHandle) {
		if (TextUtils.isEmpty(reqUrl)) {
			LogUtil.e(TAG, "http post request url cannot be empty");
			return getEmptyResult();
		}

		if (responseHandle == null) {
			throw new UnsupportedOperationException(
					"IResponseHandle cannot be null");
		}

		// 去两边的空格
		reqUrl = reqUrl.trim();

		if (requestHeaders == null) {
			requestHeaders = new HashMap();
		}
		addExtraHeaders(requestHeaders);

		// 参数填充
		if (params == null) {
			params = new RequestParams();
		}
		addExtraParams(params);

		try {
			HttpPost request = new HttpPost(reqUrl);
			if (params != null) {
				HttpEntity postEntity = params.getParamEntity(responseHandle);
				// Content-Type comes from the entity that params build, not from the header map.
				request.setHeader(postEntity.getContentType());
				request.setHeader(CHARSET, params.getContentEncoding());
				request.setEntity(postEntity);
			}

			String rangeStr = "bytes=" + mRangeStart + "-";
			if (mRangeEnd > 0)
				rangeStr += mRangeEnd;

			request.setHeader(RANGE, rangeStr);

			LogUtil.d(TAG, "request url: " + reqUrl);
			if (requestHeaders != null && requestHeaders.size() > 0) {
				LogUtil.d(TAG, "request headers: " + requestHeaders.toString());
			}
			if (params != null) {
				LogUtil.d(TAG, "request params: " + params.toString());
			}
			LogUtil.d(TAG, "request method: POST");

			return getResult(
					makeRequest(request, requestHeaders, responseHandle),
					responseHandle);
		} catch (Exception e) {
			LogUtil.e(TAG, "write params an error occurred", e);
			return getEmptyResult();
		}
	}

	/**
	 * 添加header后构造PPHttpRequest
	 * 
	 * @param request
	 * @param headers
	 * @param responseHandle
	 * @return
	 */
	private PPHttpRequest makeRequest(HttpRequestBase request, Map headers,
			IResponseHandle responseHandle) {

		// 添加header
		if (headers != null && !headers.isEmpty()) {
			Iterator keys = headers.entrySet().iterator();
			while (keys.hasNext()) {
				Map.Entry entry = (Map.Entry) keys.next();

				// 过滤掉Content-Type和Charset，这两个的设置方法在RequestParams中实现
				if (TextUtils.equals((CharSequence) entry.getKey(), CONTENT_TYPE)
						|| TextUtils.equals((CharSequence) entry.getKey(), CHARSET)) {
					continue;
				}

				request.setHeader((String) entry.getKey(),
						(String) entry.getValue());
			}
		}

		// The application Context is passed on instead of the caller's Context.
		return new PPHttpRequest(mContext.getApplicationContext(), request,
				responseHandle, mConnectTimeout, mRetryCount,
				mRetrySleepTime, mIsHttpsRetry, mRequestTimeout);
	}

	/**
	 * 设置超时时间 单位：毫秒，发起HTTP请求到连接成功的时长
	 * 
	 * @param timeout
	 */
	public final void setConnectTimeout(int timeout) {
		mConnectTimeout = timeout;
	}

	/**
	 * 设置传输数据超时时间 应该更长，有可能文件多一点儿耗时更长
	 * 
	 * @param timeout
	 */
	public final void setRequestTimeout(int timeout) {
		mRequestTimeout = timeout;
	}

	/**
	 * 设置重试次数，默认无重试。
	 * 
	 * @param count
	 */
	public final void setRetryCount(int count) {
		mRetryCount = count;
	}

	/**
	 * 设置重试间隔时间，默认1000毫秒， 单位：毫秒
	 * 
	 * @param time
	 */
	public final void setRetrySleepTime(int time) {
		mRetrySleepTime = time;
	}

	/**
	 * 是否允许HTTPS重试
	 * 
	 * @param allowHttpsRetry
	 */
	public void setAllowHttpsRetry(boolean allowHttpsRetry) {
		this.mIsHttpsRetry = allowHttpsRetry;
	}

	/**
	 * 使用断点续传功能，默认从开头下载
	 * 
	 * @param start
	 *            开始分割线 byte为单位
	 */
	public final void setRange(int start) {
		// An end of -1 means up to the end of the file.
		setRange(start, -1);
	}

	/**
	 * 使用断点续传功能
	 * 
	 * @param start
	 *            开始分割线 byte为单位
	 * @param end
	 *            结束分割线 0-表示到文件尾
	 */
	public final void setRange(int start, int end) {
		// A negative start is clamped to 0. The end is stored unchanged.
		mRangeStart = Math.max(start, 0);
		mRangeEnd = end;
	}

	/**
	 * 将参数拼接到url后，url中的空格替换为%20
	 * 
	 * @param url
	 * 
	 * @return
	 */
	private String getEncodeUrl(String url, RequestParams params) {
		// Only spaces are escaped. For example, "a b?x=1" with query "y=2" becomes
		// "a%20b?x=1&y=2". No separator is added when the URL already ends in '?' or '&'.
		String ret = url.replace(" ", "%20");
		if (params != null) {
			String query = params.getParamString().trim();
			if (!TextUtils.isEmpty(query)) {
				if (!ret.endsWith("?") && !ret.endsWith("&"))
					ret += (ret.contains("?") ? "&" : "?");

				ret += query;
			}

		}
		return ret;
	}

	/**
	 * builder for http request.
	 *
	 */
	abstract static class Builder {

		Context mContext;

		String mUrl;

		Map mHeaders;

		/**
		 * Builders default to POST unless setHttpMethod is called.
		 */
		HttpMethod mMethod = HttpMethod.POST;

		RequestParams mParams;

		BaseResponseHandler mResponseHandler;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * set request headers
		 * 
		 * @param headers
		 * @return
		 */
		public final Object setHeaders(Map headers) {
			mHeaders = headers;

			return this;
		}

		/**
		 * set http request method
		 * 
		 * @param method
		 * @return
		 */
		public final Object setHttpMethod(HttpMethod method) {
			mMethod = method;

			return this;
		}

		/**
		 * set request params
		 * 
		 * @param params
		 * @return
		 */
		public final Object setParams(RequestParams params) {
			mParams = params;

			return this;
		}

		/**
		 * set response handler
		 * 
		 * @param responseHandle
		 * @return
		 */
		public final Object setResponseHandler(
				BaseResponseHandler responseHandle) {
			mResponseHandler = responseHandle;

			return this;
		}

		/**
		 * set request url
		 * 
		 * @param url
		 * @return
		 */
		public final Object setUrl(String url) {
			mUrl = url;

			return this;
		}
	}

	/**
	 * http methods
	 *
	 */
	public enum HttpMethod {
		POST, GET
	}
}
