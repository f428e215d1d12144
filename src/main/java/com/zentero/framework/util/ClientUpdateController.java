package com.zentero.framework.util;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.AsyncHttpRequest;
import com.zentero.framework.net.IRequestHandle;

import org.apache.http.Header;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 客户端更新下载状态维护类
 * 
 * @ClassName: ClientUpdateController
 */
public class ClientUpdateController {

	private static final String TAG = "ClientUpdateController";
	/**
	 * 记录同一时间只能进行一个下载任务
	 */
	static Object sUpdateLock = new Object();
	private static boolean sUpdateSign;
	private Context mContext;
	Handler mHandler = new Handler();
	ClientUpdateDownloadCallback mDownloadCallback;
	/** 标记更新流程是否已经被终止 **/
	private boolean mIsCanceled;
	ClientUpdateState mUpdateState = ClientUpdateState.UNDO;
	AsyncHttpRequest.Builder mRequest;
	ClientUpdateRequestCallback mRequestCallback;
	boolean mHasSetRequest;
	ClientUpdateItemParser mResponseParser;
	ClientUpdateItem mUpdateItem;

	private IRequestHandle mRequestHandle;

	ClientUpdateController(Context context) {
		mContext = context;
	}

	final void notifyNextTask() {
		synchronized (sUpdateLock) {
			sUpdateSign = false;
			sUpdateLock.notify();
		}
	}

	/**
	 * 通知控件开始执行下载任务
	 * 
	 * @Title: requestDownload
	 * @return void
	 * @throws UnsupportedOperationException
	 *             当下载进度回调没有设置抛出异常
	 */
	final void requestDownload() {
		if (!mIsCanceled) {
			if (mDownloadCallback != null) {

				mUpdateState = mUpdateItem.mIsForceUpdate ? ClientUpdateState.FORCE_UPDATING
						: ClientUpdateState.UPDATING;

				mDownloadCallback.onStart();

				if (sUpdateSign) {
					new UpdateWaitThread(this).start();
				} else {
					sUpdateSign = true;
					requestDownload(0, false);
				}
			} else {
				throw new UnsupportedOperationException("需要先设置下载进度回调");
			}
		}
	}

	/**
	 * 下载更新文件
	 * 
	 * @Title: requestDownload
	 * @param @param fileIndex
	 * @return void
	 */
	final void requestDownload(final int fileIndex, boolean isBackUp) {
		if (!mIsCanceled) {
			if (fileIndex == mUpdateItem.mUpdateFiles.size()) {
				mDownloadCallback.onFinish();

				mUpdateState = ClientUpdateState.DONE;

				notifyNextTask();
			} else {
				final Pair<String, File> pair = (Pair<String, File>) mUpdateItem.mUpdateFiles
						.get(fileIndex);

				// 删除旧版本(如果存在）
				File file;
				if (isBackUp) {
					file = (File) mUpdateItem.mBackupUpdateFiles.get(pair.second);
				} else {
					file = pair.second;
				}
				try {
					if (file.exists()) {
						file.delete();
					} else {
						file.getParentFile().mkdirs();
					}
					file.createNewFile();

					AsyncHttpRequest request = new AsyncHttpRequest(
							mContext.getApplicationContext());

					mRequestHandle = (IRequestHandle) request.get(
							pair.first,
							new FileDownloadHandler(this, file, true, request,
									fileIndex, isBackUp, file));

				} catch (IOException e) {

					// 文件出错，则终止本次下载
					mDownloadCallback.onFailed(fileIndex, 5);

					mUpdateState = ClientUpdateState.WAIT_DOWNLOAD;

					notifyNextTask();

					LogUtil.w(TAG, e);
				}
			}
		}
	}

	final void requestUpdate() {
		if (!mIsCanceled) {
			if (mHasSetRequest) {
				mUpdateState = ClientUpdateState.REQUESTING;

				mRequest.setResponseHandler(new ClientUpdateResponseHandler(this));
				mRequestHandle = mRequest.commit();
			} else {
				throw new UnsupportedOperationException("需要先设置请求部分参数");
			}
		}
	}

	public ClientUpdateState getUpdateState() {
		return mUpdateState;
	}

	/**
	 * 通知更新请求进入下一个步骤
	 * 
	 * @Title: nextStep
	 * @return void
	 * @throws UnsupportedOperationException
	 *             如果通知更新回调没有设置抛出异常
	 */
	public void nextStep() {
		if (mUpdateState == ClientUpdateState.UNDO) {
			requestUpdate();
		} else if (mUpdateState == ClientUpdateState.WAIT_DOWNLOAD) {
			requestDownload();
		}
	}

	/**
	 * 停止更新操作，中断下载行为
	 * 
	 * @Title: stop
	 * @return void
	 */
	public void stop() {
		if (mRequestHandle != null) {
			mRequestHandle.cancel();
		}
		mIsCanceled = true;

		// only a controller at its download holds (or waits for) the update sign
		if (mUpdateState == ClientUpdateState.UPDATING
				|| mUpdateState == ClientUpdateState.FORCE_UPDATING) {
			notifyNextTask();
		}
	}

	/**
	 * 配置并接收客户端更新请求
	 * 
	 * @ClassName: Builder
	 */
	public static class Builder {

		private ClientUpdateController mController;

		private Builder(Context context) {
			mController = new ClientUpdateController(context.getApplicationContext());
		}

		/**
		 * 生成一个构造器对请求进行配置
		 * 
		 * @Title: create
		 * @param @param context context对象
		 * @return Builder 返回客户端更新构造器
		 */
		public static Builder create(Context context) {
			return new Builder(context);
		}

		/**
		 * 添加下载进度回调对象
		 * 
		 * @Title: addDownloadCallback
		 * @param @param downloadCallback 下载更新进度接收对象。如果＝＝null则清除接收对象
		 * @return Builder 返回当前构造器本身
		 */
		public Builder addDownloadCallback(
				ClientUpdateDownloadCallback downloadCallback) {

			if (downloadCallback != null) {
				downloadCallback.mParentController = mController;
			}

			mController.mDownloadCallback = downloadCallback;

			return this;
		}

		/**
		 * 添加请求更新部分参数
		 * 
		 * @Title: addReqeustPart
		 * @param @param requestBuilder 请求参数构造集
		 * @param @param itemParser 请求响应解析对象
		 * @return Builder 返回当前构造器本身
		 */
		public Builder addReqeustPart(AsyncHttpRequest.Builder requestBuilder,
				ClientUpdateItemParser itemParser) {

			mController.mHasSetRequest = true;
			mController.mRequest = requestBuilder;
			mController.mResponseParser = itemParser;

			return this;
		}

		/**
		 * 添加请求进度回调对象
		 * 
		 * @Title: addRequestCallback
		 * @param @param requestCallback 请求进度接收对象。如果＝＝null则清除接收对象
		 * @return Builder
		 */
		public Builder addRequestCallback(ClientUpdateRequestCallback requestCallback) {

			if (requestCallback != null) {
				requestCallback.mParentController = mController;
			}

			mController.mRequestCallback = requestCallback;

			return this;
		}

		/**
		 * 提交更新请求
		 * 
		 * @Title: commit
		 * @return ClientUpdateController 返回客户端更新控制器
		 */
		public ClientUpdateController commit() {
			mController.requestUpdate();

			return mController;
		}

	}

	/**
	 * 向开发者提供更新事件反馈接口
	 * 
	 * @ClassName: ClientUpdateDownloadCallback
	 */
	public static abstract class ClientUpdateDownloadCallback {

		ClientUpdateController mParentController;

		public final ClientUpdateController getParentController() {
			return mParentController;
		}

		/**
		 * 开始更新流程
		 * 
		 * @Title: onStart
		 * @return void
		 */
		public void onStart() {
		}

		/**
		 * 提示当前更新的进度
		 * 
		 * @Title: onProgress
		 * @param @param fileIndex 当前下载的是第几个文件
		 * @param @param progress 一个百分数的值。如50.00，表示50%
		 * @return void
		 */
		public void onProgress(int fileIndex, float progress) {
		}

		/**
		 * 提示更新失败
		 * 
		 * @Title: onFailed
		 * @param @param errorCode 错误码
		 * @return void
		 */
		public void onFailed(int fileIndex, int errorCode) {
		}

		/**
		 * 提示更新成功下载了其中一个文件
		 * 
		 * @Title: onSuccess
		 * @param @param fileIndex 当前下载的是第几个文件
		 * @param @param file 目标文件
		 * @return void
		 */
		public void onSuccess(int fileIndex, File file) {
		}

		/**
		 * 完成更新流程
		 * 
		 * @Title: onFinish
		 * @return void
		 */
		public void onFinish() {
		}
	}

	/**
	 * 保持更新对象
	 * 
	 * @ClassName: ClientUpdateItem
	 */
	public static class ClientUpdateItem implements NoProGuard {

		boolean mIsNeedUpdate;
		boolean mIsForceUpdate;
		List mUpdateFiles = new ArrayList();
		HashMap mBackupUpdateFiles = new HashMap();

		public ClientUpdateItem(boolean isNeedUpdate) {
			this(isNeedUpdate, false);
		}

		public ClientUpdateItem(boolean isNeedUpdate, boolean isForceUpdate) {
			mIsNeedUpdate = isNeedUpdate;
			mIsForceUpdate = isForceUpdate;
		}

		/**
		 * 添加更新包路径。
		 * 
		 * @Title: addUpdateFile
		 * @param @param filepath 更新包下载路径
		 * @param @param file 更新包下载之后保存文件
		 * @return void
		 */
		public final void addUpdateFile(String filepath, File file) {
			addUpdateFile(filepath, file, null);
		}

		/**
		 * 添加更新包路径。
		 * 
		 * @Title: addUpdateFile
		 * @param @param filepath 更新包下载路径
		 * @param @param file 更新包下载之后保存文件
		 * @param @param backupFile 备用保存文件。下载出错（错误码10）时改用该文件重新下载
		 * @return void
		 */
		public final void addUpdateFile(String filepath, File file, File backupFile) {
			mUpdateFiles.add(new Pair(filepath, file));

			mBackupUpdateFiles.put(file, backupFile);
		}

		/**
		 * 判断是否强制更新
		 * 
		 * @Title: isForceUpdate
		 */
		public final boolean isForceUpdate() {
			return mIsForceUpdate;
		}

		/**
		 * 判断是否需要更新
		 * 
		 * @Title: isNeedUpdate
		 */
		public final boolean isNeedUpdate() {
			return mIsNeedUpdate;
		}
	}

	public static abstract interface ClientUpdateItemParser {

		public abstract ClientUpdateItem parseJSONObject(Header[] headers,
				JSONObject jsonObject);

	}

	/**
	 * 向开发者提供请求更新事件反馈接口
	 * 
	 * @ClassName: ClientUpdateRequestCallback
	 */
	public static abstract class ClientUpdateRequestCallback {

		ClientUpdateController mParentController;

		/**
		 * 返回父类控制器对象
		 * 
		 * @Title: getParentController
		 * @return ClientUpdateController
		 */
		public final ClientUpdateController getParentController() {
			return mParentController;
		}

		/**
		 * 提示检测是否有可更新版本的请求结果
		 * 
		 * @Title: onSuccess
		 * @param @param isNeedUpdate 是否需要更新
		 * @param @param isForceUpdate 是否强制更新
		 * @param @param updateItem 更新包相关信息
		 * @return void
		 */
		public abstract void onSuccess(boolean isNeedUpdate, boolean isForceUpdate, ClientUpdateItem updateItem);

		/**
		 * 提示检测可更新版本请求错误信息
		 * 
		 * @Title: onFailed
		 * @param @param errorCode 错误码
		 * @return void
		 */
		public void onFailed(int errorCode) {
		}
	}

	/**
	 * 记录客户端更新进行到了什么状态
	 * 
	 * @ClassName: ClientUpdateState
	 */
	public enum ClientUpdateState {
		UNDO, REQUESTING, WAIT_DOWNLOAD, UPDATING,

		FORCE_UPDATING,
		DONE;
	}

}
