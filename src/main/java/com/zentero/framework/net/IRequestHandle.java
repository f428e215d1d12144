/*
 * Defines the controls callers use on an in-flight request: cancel, pause and status queries.
 * RequestHandler forwards each call to a PPHttpRequest that it holds only through a weak
 * reference, so the handle does not keep a finished request alive. Once that request has been
 * collected, cancel and pause only log, and every status query returns true.
 */
package com.zentero.framework.net;

import com.zentero.framework.LogUtil;

import java.lang.ref.WeakReference;

/**
 * 服务于request本身的 handler 用于cancel这类事件<br/>
 * 由类似RequestHandler实现<br/>
 */

public interface IRequestHandle {
	void cancel();

	boolean isCanceled();

	boolean isFinish();

	boolean isPaused();

	void pause(boolean paused);

	/**
	 * response服务接口,用于实现cancel finish等动作
	 */
	public static class RequestHandler implements IRequestHandle {
		private static final String TAG = "RequestHandler";
		/**
		 * A raw WeakReference, so each method casts the result of get() back to PPHttpRequest.
		 */
		private WeakReference mReference;

		RequestHandler(PPHttpRequest request) {
			mReference = new WeakReference(request);
		}

		@Override
		public void cancel() {
			PPHttpRequest request = (PPHttpRequest) mReference.get();
			if (request != null)
				request.cancel();
			else
				LogUtil.d(TAG,
						"require cancel but httprequest probably has finished");
		}

		@Override
		public boolean isCanceled() {
			// Defaults to true, so a collected request reads as canceled; isFinish and isPaused
			// follow the same rule.
			boolean isCanceled = true;
			PPHttpRequest request = (PPHttpRequest) mReference.get();
			if (request != null)
				isCanceled = request.isCanceled();
			else
				LogUtil.d(TAG,
						"require isCanceled but httprequest probably has finished");
			return isCanceled;
		}

		@Override
		public boolean isFinish() {
			boolean isFinish = true;
			PPHttpRequest request = (PPHttpRequest) mReference.get();
			if (request != null)
				isFinish = request.isFinish();
			else
				LogUtil.d(TAG,
						"require isFinish but httprequest probably has finished");
			return isFinish;
		}

		@Override
		public boolean isPaused() {
			boolean isPaused = true;
			PPHttpRequest request = (PPHttpRequest) mReference.get();
			if (request != null)
				isPaused = request.isPaused();
			else
				LogUtil.d(TAG,
						"require isPaused but httprequest probably has finished");
			return isPaused;
		}

		@Override
		public void pause(boolean setPause) {
			PPHttpRequest request = (PPHttpRequest) mReference.get();
			if (request != null)
				request.setPause(setPause);
			else
				LogUtil.d(TAG,
						"require pause but httprequest probably has finished");
		}
	}
}
