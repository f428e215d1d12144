/*
 * Delivers the lifecycle of one HTTP request (start, retry, progress, success, failure, cancel,
 * finish) to overridable callbacks, and offers helpers that read a response entity as bytes, text
 * or JSON. Each send method packs its arguments into an Object[] inside a Message whose what code
 * selects the callback. postMessage then either calls handleMessage at once on the sending thread
 * or, in async mode, queues the message on a ResponseSyncHandler bound to the main thread's
 * Looper. setIsAsyncRequest fixes the mode and creates that handler, so it has to run before any
 * send method for async delivery to work.
 */
package com.zentero.framework.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对于发送的请求的返回进行处理 <br/>
 * 本处理由httpClient执行 request结束后 返回调用
 */

public abstract class BaseResponseHandler implements IResponseHandle {
	private static final String TAG = "BaseResponseHandler";
	/**
	 * Set only by setIsAsyncRequest; until then it is false, so messages are handled inline on
	 * whatever thread sends them.
	 */
	private boolean mIsAsyncRequest;
	private ResponseSyncHandler mUISyncHandler;
	private String mCharset;

	/**
	 * Message.what codes; handleMessage maps each one onto a single callback.
	 */
	private static final int MSG_CODE_START = 100;
	private static final int MSG_CODE_SUCCESS = 101;
	private static final int MSG_CODE_FAILED = 102;
	private static final int MSG_CODE_FINISH = 103;
	private static final int MSG_CODE_RETRY = 104;
	private static final int MSG_CODE_CANCEL = 105;
	private static final int MSG_CODE_UP_P = 106;
	private static final int MSG_CODE_DOWN_P = 107;
	private static final int MSG_CODE_CUSTOM = 108;

	/**
	 * Upload and download progress share this timestamp, so a notice of either kind holds back the
	 * other for NOTIFY_INTERVAL ms.
	 */
	private long mLastNotifyTime;
	private static final int NOTIFY_INTERVAL = 1000; // //更新进度条的时间间隔
														// 设置1s更新一次

	public BaseResponseHandler() {
		this("UTF-8");
	}

	/**
	 * A null or empty charset falls back to UTF-8; the charset is used by getEntityString and,
	 * through it, by the JSON helpers.
	 */
	public BaseResponseHandler(String charset) {
		if (TextUtils.isEmpty(charset))
			mCharset = "UTF-8";
		else
			mCharset = charset;
	}

	public abstract void onFailed(int errorCode);

	public void onStart() {
	}

	public void onCancel() {
	}

	public void onFinish() {
	}

	public final void sendStartMessage() {
		postMessage(obtainMessage(MSG_CODE_START));
	}

	public final void sendCancelMessage() {
		postMessage(obtainMessage(MSG_CODE_CANCEL));
	}

	public void sendFailedMessage(int errorCode) {
		postMessage(obtainMessage(MSG_CODE_FAILED, errorCode));
	}

	public final void sendFinishMessage() {
		postMessage(obtainMessage(MSG_CODE_FINISH));
	}

	public final void sendRetryMessage(int retryCount, Exception exception) {
		postMessage(obtainMessage(MSG_CODE_RETRY, retryCount, exception));
	}

	/**
	 * The caller's Message is wrapped as element 0 of a MSG_CODE_CUSTOM message rather than posted
	 * itself, so it reaches onMessageRecieve unchanged whatever its own what code is.
	 */
	protected final void sendMessage(Message msg) {
		postMessage(obtainMessage(MSG_CODE_CUSTOM, msg));
	}

	/**
	 * In sync mode r runs at once on this thread; in async mode it is posted to the main-thread
	 * handler, and dropped if the sending thread is interrupted.
	 */
	protected final void sendRunnable(Runnable r) {
		if (!mIsAsyncRequest) {
			r.run();
			return;
		}

		if (!Thread.currentThread().isInterrupted()
				&& Thread.currentThread().isAlive()) {
			mUISyncHandler.post(r);
		}
	}

	public final void sendResponseProgressMessage(int writtenSize,
			int totalSize) {
		// A non-positive total, such as -1 for an unknown length, or a negative count is ignored.
		// mLastNotifyTime starts at 0, so the first call passes; after a notice at time t, a call
		// at t+400 is skipped and one at t+1000 is sent.
		if (totalSize <= 0 || writtenSize < 0)
			return;
		if (System.currentTimeMillis() - mLastNotifyTime >= NOTIFY_INTERVAL) {
			mLastNotifyTime = System.currentTimeMillis();
			postMessage(obtainMessage(MSG_CODE_DOWN_P, writtenSize, totalSize));
		}
	}

	public final void sendRequestProgressMessage(int writtenSize,
			int totalSize) {
		if (totalSize <= 0 || writtenSize < 0)
			return;
		if (System.currentTimeMillis() - mLastNotifyTime >= NOTIFY_INTERVAL) {
			mLastNotifyTime = System.currentTimeMillis();
			postMessage(obtainMessage(MSG_CODE_UP_P, writtenSize, totalSize));
		}
	}

	public void onUploadProgress(int writtenSize, int totalSize) {

	}

	public void onDownloadProgress(int writtenSize, int totalSize) {

	}

	/**
	 * Its return value is what sendSuccessMessage later hands to onSuccess; subclasses can read
	 * the body with the protected getEntity helpers below.
	 */
	public abstract Object processResponse(Header[] headers, HttpEntity entity);

	public void onMessageRecieve(Message msg) {
	}

	public void onRetry(int retryNo, Exception e) {

	}

	public abstract void onSuccess(Header[] headers, Object object);

	public void sendSuccessMessage(Header[] headers, Object object) {
		postMessage(obtainMessage(MSG_CODE_SUCCESS, headers, object));
	}

	/**
	 * Casts msg.obj back to the Object[] built by obtainMessage, so each case depends on its send
	 * method's argument order: success is {headers, object}, retry is {Integer count, Exception},
	 * failure is {Integer code}. A what code with no case is ignored.
	 */
	final void handleMessage(Message msg) {
		Object response[];
		switch (msg.what) {
		case MSG_CODE_START:
			onStart();
			break;
		case MSG_CODE_FINISH:
			onFinish();
			break;
		case MSG_CODE_CANCEL:
			onCancel();
			break;
		case MSG_CODE_SUCCESS:
			response = (Object[]) msg.obj;
			onSuccess((Header[]) response[0], response[1]);
			break;
		case MSG_CODE_FAILED:
			onFailed((Integer) ((Object[]) msg.obj)[0]);
			break;
		case MSG_CODE_RETRY:
			response = (Object[]) msg.obj;
			onRetry(((Integer) response[0]).intValue(), (Exception) response[1]);
			break;
		case MSG_CODE_UP_P:
			response = (Object[]) msg.obj;
			onUploadProgress(((Integer) response[0]).intValue(),
					((Integer) response[1]).intValue());
			break;
		case MSG_CODE_DOWN_P:
			response = (Object[]) msg.obj;
			onDownloadProgress(((Integer) response[0]).intValue(),
					((Integer) response[1]).intValue());
			break;
		case MSG_CODE_CUSTOM:
			response = (Object[]) msg.obj;
			onMessageRecieve((Message) response[0]);
			break;
		}
	}

	/**
	 * The varargs parameter yields an array that is empty for codes without a payload. In async
	 * mode Message.obtain also sets mUISyncHandler as the target.
	 */
	private Message obtainMessage(int responseMessage, Object... response) {
		Message msg = null;

		if (mIsAsyncRequest)
			msg = Message.obtain(mUISyncHandler);
		else
			msg = new Message();
		msg.obj = response;
		msg.what = responseMessage;
		return msg;
	}

	private void postMessage(Message msg) {
		if (!mIsAsyncRequest) {
			handleMessage(msg);
			return;
		}
		// In async mode a message sent from an interrupted thread is dropped and never delivered.
		if (!Thread.currentThread().isInterrupted()
				&& Thread.currentThread().isAlive()) {
			mUISyncHandler.sendMessage(msg);
		}
	}

	protected final byte[] getEntityByteArray(HttpEntity httpentity) {
		try {
			ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
			byte buffer[] = new byte[512];
			// getContentLength can be -1 when the length is unknown. The value goes straight to
			// onDownloadProgress, which is called here on the reading thread rather than through
			// the throttled message path.
			int transferSize = (int) httpentity.getContentLength();
			InputStream instream = httpentity.getContent();
			int tmpReadSize = 0;
			for (int i = 0; (i = instream.read(buffer)) > 0;) {
				tmpReadSize += i;
				bytearrayoutputstream.write(buffer, 0, i);
				onDownloadProgress(tmpReadSize, transferSize);
			}

			return bytearrayoutputstream.toByteArray();
		} catch (IOException e) {
			// The IOException is rethrown unchecked, so callers see it without any throws clause.
			throw rethrow(e);
		}
	}

	/**
	 * A JSONException is rethrown unchanged, while an I/O error reaches the caller unchecked from
	 * getEntityString.
	 */
	protected final JSONArray getEntityJSONArray(HttpEntity httpentity)
			throws JSONException {

		JSONArray jsonarray = null;
		try {
			String readString = getEntityString(httpentity);
			jsonarray = new JSONArray(readString);
		} catch (JSONException jsonexception) {
			throw jsonexception;
		}
		return jsonarray;
	}

	/**
	 * Unlike getEntityJSONArray, malformed JSON is logged together with the raw text and null is
	 * returned.
	 */
	protected final JSONObject getEntityJSONObject(HttpEntity httpentity) {
		JSONObject jsonobject = null;
		String readString = getEntityString(httpentity);
		try {
			jsonobject = new JSONObject(readString);
		} catch (JSONException jsonexception) {
			LogUtil.w(TAG, "wrong json format : " + readString);
		}

		return jsonobject;
	}

	protected final String getEntityString(HttpEntity httpentity) {
		try {
			return EntityUtils.toString(httpentity, mCharset);
		} catch (IOException e) {
			throw rethrow(e);
		}
	}

	/**
	 * Throws when async mode is requested off the main thread, including on threads without a
	 * Looper; sync mode is accepted from any thread.
	 */
	void setIsAsyncRequest(boolean isAsync) {
		// 异步请求只能在主线程中创建
		if (!(Looper.myLooper() != null
				&& Looper.getMainLooper() == Looper.myLooper()) && isAsync) {
			LogUtil.e(TAG,
					"can not handle the asyncrequest which is not create from mainthread !");
			throw new UnsupportedOperationException(
					"can not handle the asyncrequest which is not create from mainthread !");
		}

		// only async mode posts to the handler, which needs the calling thread's Looper
		if (isAsync)
			mUISyncHandler = new ResponseSyncHandler(this);
		mIsAsyncRequest = isAsync;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		// The cast erases T to Throwable, so the original exception propagates unchanged. The
		// RuntimeException return type lets callers write "throw rethrow(e)" to satisfy flow
		// analysis, but the method never returns.
		throw (T) thrown;
	}

	/**
	 * 把请求消息同步到UI消息队列中
	 */

	static class ResponseSyncHandler extends Handler {

		private final BaseResponseHandler mResponseHandler;

		ResponseSyncHandler(BaseResponseHandler handler) {
			mResponseHandler = handler;
		}

		/**
		 * Queued messages keep the response handler until they are handled: the request itself lets
		 * go of it once it ends, so a weak reference here lost callbacks to the collector.
		 */
		public void handleMessage(Message msg) {
			mResponseHandler.handleMessage(msg);
		}
	}

}
