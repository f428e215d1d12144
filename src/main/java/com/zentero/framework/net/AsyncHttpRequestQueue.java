/*
 * Runs several async request builders one after another. add wraps each builder's response handler
 * so that a success commits the next builder, and commit starts the first one. The optional queue
 * callback gets onStart, onFailed, and onFinish after the last success. mRequestHandle follows the
 * request in flight, so cancel and pause act on whichever step is running. A failure ends the
 * chain, because only onSuccess commits the next builder.
 */
package com.zentero.framework.net;

import com.zentero.framework.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * class for the async http request queue
 *
 */
public class AsyncHttpRequestQueue {

	private static final String TAG = "AsyncHttpRequestQueue";

	RequestQueueCallback mQueueCallback;

	IRequestHandle mRequestHandle;

	private List mRequestQueue = new ArrayList();

	/**
	 * add request into request queue
	 * 
	 * @param builders
	 */
	public void add(AsyncHttpRequest.Builder... builders) {
		// While a request is still unfinished the new builders are rejected and left unchanged,
		// and the old queue stays.
		if (mRequestHandle != null && !mRequestHandle.isFinish()) {
			LogUtil.e(TAG, "still has task in queue");
		} else {

			// 如果还没启动的话，先清楚队列，再添加。
			mRequestQueue.clear();
			for (int i = 0; i < builders.length; i++) {
				AsyncHttpRequest.Builder builder = builders[i];
				AsyncHttpRequest.Builder next = null;
				// The last builder gets a null next, so its success triggers onFinish instead of
				// another commit.
				if (i + 1 < builders.length)
					next = builders[i + 1];

				// The builder's own handler field is replaced, so a builder added twice ends up
				// with a wrapper inside a wrapper.
				builder.mResponseHandler = new ResponseHandlerWrapper(
						builder.mResponseHandler, next);
				mRequestQueue.add(builder);
			}
		}
	}

	/**
	 * cancel the currently request
	 */
	public void cancel() {
		if (mRequestHandle != null && !mRequestHandle.isFinish()) {
			mRequestHandle.cancel();
		}
	}

	/**
	 * commit the request queue
	 */
	public void commit() {
		commit(null);
	}

	/**
	 * commit the request queue
	 * 
	 * @param callback
	 */
	public void commit(RequestQueueCallback callback) {
		this.mQueueCallback = callback;

		// An empty queue does nothing, and onStart is not called.
		if (!mRequestQueue.isEmpty()) {
			if (mQueueCallback != null)
				mQueueCallback.onStart();

			mRequestHandle = ((AsyncHttpRequest.Builder) mRequestQueue.get(0))
					.commit();
		}
	}

	/**
	 * pause the currently request
	 * 
	 * @param pause
	 */
	public void pause(boolean pause) {
		if (mRequestHandle != null && !mRequestHandle.isFinish()) {
			mRequestHandle.pause(pause);
		}
	}

	/**
	 * 请求队列的状态回调
	 *
	 */
	public abstract static class RequestQueueCallback {

		/**
		 * All hooks are empty by default, so subclasses override only the ones they need.
		 */
		public void onFailed(int statusCode) {
		}

		public void onFinish() {
		}

		public void onStart() {
		}

	}

	/**
	 * 包装原有的response handler，成功后提交队列中的下一个请求
	 *
	 */
	class ResponseHandlerWrapper extends BaseResponseHandler {

		private BaseResponseHandler mWrappedHandler;

		private AsyncHttpRequest.Builder mNextRequest;

		ResponseHandlerWrapper(BaseResponseHandler wrappedHandler,
				AsyncHttpRequest.Builder nextRequest) {
			mWrappedHandler = wrappedHandler;
			mNextRequest = nextRequest;
		}

		@Override
		public final void onFailed(int statusCode) {
			// The caller's handler runs first, then the queue callback; nothing further is
			// committed after a failure.
			mWrappedHandler.onFailed(statusCode);

			if (AsyncHttpRequestQueue.this.mQueueCallback != null)
				AsyncHttpRequestQueue.this.mQueueCallback.onFailed(statusCode);
		}

		@Override
		public final void onSuccess(Header[] header, Object result) {
			mWrappedHandler.onSuccess(header, result);

			if (mNextRequest != null) {
				// The handle is replaced so that cancel and pause reach the next request.
				AsyncHttpRequestQueue.this.mRequestHandle = mNextRequest.commit();
			} else {
				if (AsyncHttpRequestQueue.this.mQueueCallback != null)
					AsyncHttpRequestQueue.this.mQueueCallback.onFinish();
			}
		}

		@Override
		public Object processResponse(Header[] headers, HttpEntity entity) {
			// Response parsing is left entirely to the wrapped handler.
			return mWrappedHandler.processResponse(headers, entity);
		}

	}
}
