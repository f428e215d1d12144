/*
 * Runs HTTP requests on a thread pool that is shared per Context. The first instance for a Context
 * stores its pool in a static weak map, and later instances for that Context reuse it. getResult
 * is reached through the base class get and post. It marks the handler as async, submits the
 * request to the pool, and registers a handle with AsyncRequestManager so the Context's requests
 * can be paused or cancelled together. Builder collects the request settings, and commit sends
 * them through post or get.
 */
package com.zentero.framework.net;

import android.content.Context;

import com.zentero.framework.LogUtil;

import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * async http client, 使用线程池处理http请求
 *
 */
public class AsyncHttpRequest extends BaseHttpRequest {
	private static final String TAG = "AsyncHttpClient";

	// 线程池
	private static final WeakHashMap THREAD_POOL_MAP = new WeakHashMap();

	private ExecutorService mThreadPool;

	public AsyncHttpRequest(Context context) {
		super(context);
		init(null);
	}

	/**
	 * 设置http请求重试次数
	 * 
	 * @param tryCount
	 */
	public AsyncHttpRequest(Context context, int tryCount) {
		super(context, tryCount);
		init(null);
	}

	public AsyncHttpRequest(Context context, int tryCount,
			ExecutorService threadPool) {
		super(context, tryCount);
		init(threadPool);
	}

	/**
	 * 设置http请求使用的线程池
	 * 
	 * @param threadPool
	 */
	public AsyncHttpRequest(Context context, ExecutorService threadPool) {
		super(context);
		init(threadPool);
	}

	/**
	 * A pool passed in is used only when none is stored yet for mContext; otherwise the stored
	 * pool wins and the argument is ignored.
	 */
	private void init(ExecutorService threadPool) {
		if (THREAD_POOL_MAP.get(mContext) != null) {
			mThreadPool = (ExecutorService) THREAD_POOL_MAP.get(mContext);
		} else {

			// init thread pool
			if (threadPool == null) {
				// new threadpool; its idle threads end, so a pool whose Context is gone keeps none
				threadPool = Executors.newScheduledThreadPool(5);
				((ThreadPoolExecutor) threadPool).setKeepAliveTime(1, TimeUnit.SECONDS);
				((ThreadPoolExecutor) threadPool).allowCoreThreadTimeOut(true);
			}

			// The map holds its keys weakly, so the entry goes away once the Context is collected.
			THREAD_POOL_MAP.put(mContext, threadPool);
			mThreadPool = threadPool;
		}
	}

	/**
	 * Returned by the base class when the URL is empty or building the request throws; it wraps a
	 * null request.
	 */
	@Override
	IRequestHandle getEmptyResult() {
		return new EmptyRequestHandler();
	}

	@Override
	IRequestHandle getResult(PPHttpRequest request,
			BaseResponseHandler responseHandle) {
		// run the request on the thread pool
		LogUtil.d(TAG, "making async request");
		IRequestHandle.RequestHandler requestHandler = new IRequestHandle.RequestHandler(
				request);
		// The flag is set before the request is submitted, so it is in place before any worker
		// thread can use the handler.
		responseHandle.setIsAsyncRequest(true);
		mThreadPool.execute(request);
		// The handle is registered after it has been queued, so AsyncRequestManager.cancel or
		// pause for this Context can reach it.
		AsyncRequestManager.addRequest(mContext, requestHandler);
		return requestHandler;
	}

	/**
	 * builder for async http request
	 *
	 */
	public static final class Builder extends BaseHttpRequest.Builder {

		private AsyncHttpRequest mRequestClient;

		public Builder(Context context) {
			this(context, new AsyncHttpRequest(context));
		}

		public Builder(Context context, AsyncHttpRequest client) {
			super(context);
			this.mRequestClient = client;
		}

		/**
		 * commit the builder
		 * 
		 * @return
		 */
		public final IRequestHandle commit() {
			// If the method was set to null, neither branch matches and commit returns null
			// without sending anything.
			if (mMethod == HttpMethod.POST) {
				return (IRequestHandle) mRequestClient.post(mUrl, mHeaders,
						mParams, mResponseHandler);
			} else if (mMethod == HttpMethod.GET) {
				return (IRequestHandle) mRequestClient.get(mUrl, mHeaders, mParams,
						mResponseHandler);
			}

			return null;
		}

	}

	static class EmptyRequestHandler extends IRequestHandle.RequestHandler {

		EmptyRequestHandler() {
			super(null);
		}
	}

}
