package com.zentero.framework.net;

import android.content.Context;

import com.zentero.framework.LogUtil;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.params.CoreConnectionPNames;

/**
 * Runs one built request: on a pool thread (run) or on the caller's thread (makeRequest). The
 * handler gets start, then success (any 2xx, 206 included) or failed, or cancel, then finish,
 * each once; retries go through RequestExceptionManager.
 */
public class PPHttpRequest implements Runnable {

	private static final String TAG = "PPHttpRequest";

	private Context mContext;

	private HttpRequestBase mRequest;

	private IResponseHandle mResponseHandle;

	private int mConnectTimeout;

	private int mRequestTimeout;

	private RequestExceptionManager mExceptionManager;

	private volatile boolean mIsCanceled;

	private volatile boolean mIsFinish;

	private volatile boolean mIsPaused;

	private boolean mIsReadingBody;

	private Thread mRunningThread;

	/**
	 * An https request is retried only when httpsRetry is set. requestTimeout -1 leaves the
	 * socket timeout at connectTimeout.
	 */
	PPHttpRequest(Context context, HttpRequestBase request, IResponseHandle handler,
			int connectTimeout, int retryCount, int retrySleepTime, boolean httpsRetry,
			int requestTimeout) {
		mContext = context;
		mRequest = request;
		mResponseHandle = handler;
		mConnectTimeout = connectTimeout;
		mRequestTimeout = requestTimeout;
		boolean isHttps = PPHttpClient.getConnectType(request.getURI().toString())
				== PPHttpClient.HttpConnectType.HTTPS;
		mExceptionManager = new RequestExceptionManager(isHttps && !httpsRetry ? 0
				: retryCount, retrySleepTime);
	}

	@Override
	public void run() {
		makeRequest();
	}

	RequestResult makeRequest() {
		RequestResult result = new RequestResult();
		synchronized (this) {
			mRunningThread = Thread.currentThread();
		}
		mExceptionManager.reset();
		mResponseHandle.sendStartMessage();
		while (waitWhilePaused()) {
			PPHttpClient client = new PPHttpClient(mContext, mRequest.getURI().toString(),
					mConnectTimeout);
			if (mRequestTimeout > 0) {
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, mRequestTimeout);
			}
			try {
				HttpResponse response = client.execute(mRequest);
				int status = response.getStatusLine().getStatusCode();
				Header[] headers = response.getAllHeaders();
				result.mResultCode = status;
				result.mResponseHeaders = headers;
				if (status / 100 != 2) {
					if (!mIsCanceled) {
						LogUtil.w(TAG, "http status " + status + " for " + mRequest.getURI());
						mResponseHandle.sendFailedMessage(status);
					}
				} else if (startReadingBody()) {
					result.mResult = mResponseHandle.processResponse(headers,
							response.getEntity());
					if (!mIsCanceled) {
						mResponseHandle.sendSuccessMessage(headers, result.mResult);
					}
				}
				break;
			} catch (Exception e) {
				if (mIsCanceled) {
					break;
				}
				RequestExceptionManager.RetryAnalyse analyse = mExceptionManager.retryRequest(e);
				result.mResultCode = analyse.mErrorCode;
				if (!analyse.mRetry) {
					mResponseHandle.sendFailedMessage(analyse.mErrorCode);
					break;
				}
				mResponseHandle.sendRetryMessage(analyse.mRetryTimes, e);
			} finally {
				client.close();
			}
		}
		synchronized (this) {
			mRunningThread = null;
		}
		if (mIsCanceled) {
			// cancel interrupted the worker; clear it so the last messages still go out
			Thread.interrupted();
			mResponseHandle.sendCancelMessage();
		}
		mIsFinish = true;
		mResponseHandle.sendFinishMessage();
		return result;
	}

	private synchronized boolean startReadingBody() {
		mIsReadingBody = !mIsCanceled;
		return mIsReadingBody;
	}

	/**
	 * Holds the request before an attempt while it is paused; false once it is canceled.
	 */
	private synchronized boolean waitWhilePaused() {
		while (mIsPaused && !mIsCanceled) {
			try {
				wait();
			} catch (InterruptedException e) {
				break;
			}
		}
		return !mIsCanceled;
	}

	/**
	 * Interrupts the worker, so a handler reading the body stops at its next block (and
	 * FileResponseHandler keeps its resume offset); before the body, aborts the connection.
	 */
	synchronized void cancel() {
		if (mIsFinish || mIsCanceled) {
			return;
		}
		mIsCanceled = true;
		if (mRunningThread != null) {
			mRunningThread.interrupt();
		}
		if (!mIsReadingBody) {
			mRequest.abort();
		}
		notifyAll();
	}

	boolean isCanceled() {
		return mIsCanceled;
	}

	boolean isFinish() {
		return mIsFinish;
	}

	boolean isPaused() {
		return mIsPaused;
	}

	synchronized void setPause(boolean pause) {
		mIsPaused = pause;
		notifyAll();
	}

	/**
	 * What one run of a PPHttpRequest gave: the HTTP status (or the error code of
	 * RequestExceptionManager when no answer came), the answer's headers and what the handler's
	 * processResponse returned.
	 */
	static class RequestResult {
		int mResultCode = 5;
		Header[] mResponseHeaders;
		Object mResult;
	}
}
