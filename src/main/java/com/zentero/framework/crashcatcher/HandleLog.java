/*
 * Keeps the context, content map, parameter map and key given to setPram, and handles crashes
 * either inline or on a HandleThread. justDump only writes a throwable to the current log file. A
 * HandleThread writes its message or throwable, decides whether to upload every file in the log
 * folder, uploads them, and deletes them after a success. Writing and the send decision run under
 * sDumpLock, while uploading and deleting run under sSendLock, so one thread's upload can overlap
 * another thread's dump. setPram must come before getThread or justDump, because both read these
 * fields when called.
 */
package com.zentero.framework.crashcatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;

import java.io.File;
import java.util.HashMap;

public class HandleLog {

	private HandleLog() {
	}

	private static HandleLog handleLog;

	private Context mContext;

	HashMap mContentMap;

	HashMap mParamMap;

	String mSeckey;

	static Object sDumpLock = new Object();

	static Object sSendLock = new Object();

	public static HandleLog getInstance() {
		if (handleLog == null) {
			handleLog = new HandleLog();
		}
		return handleLog;
	}

	/**
	 * The empty message makes TextUtils.isEmpty skip the dump, so this thread only checks for
	 * files left by earlier runs and sends them.
	 */
	public void checkandSendLastLog() {
		if (handleLog != null) {
			handleLog.getThread("").start();
		}
	}
	
	/**
	 * mContext is read now, so a thread built before setPram keeps a null context.
	 */
	public HandleThread getThread(String ex) {
		return new HandleThread(mContext, ex);
	}
	
	public HandleThread getThread(Throwable tr) {
		return new HandleThread(mContext, tr);
	}
	
	/**
	 * Runs on the caller's thread under the same lock that HandleThread uses for dumping, so two
	 * writes never interleave in one file.
	 */
	public void justDump(Throwable tr) {
		synchronized (sDumpLock) {
			ErrorLogUtil elog = new ErrorLogUtil(mContext, mContentMap,	
					mParamMap, mSeckey);
			elog.dumpLog(tr);
		}
	}

	public void setPram(Context context, HashMap contentMap,
			HashMap paramMap, String key) {
		mContext = context;
		mContentMap = contentMap;
		mParamMap = paramMap;
		mSeckey = key;
	}

	public class HandleThread extends Thread {
			
		public final String mDirtyFlag = "DIRTY_FLAG";

		public final String TAG = "handleThread";

		Context mContext;

		String mEx;
		
		Throwable mTr;
		
		/**
		 * Built in the constructor, so it captures the maps and key as they are at that moment.
		 */
		ErrorLogUtil elog;

		/**
		 * Compared in seconds against getDuration.
		 */
		public final int mThreshhold = 300;

		/**
		 * A value of 1 allows exactly one send attempt in process.
		 */
		private int mCount = 1;

		private boolean canDump = true;
		
		private boolean canCheck = true;

		private boolean canSend = true;
		
		private boolean canDelete = true;

		public HandleThread(Context context, String ex) {
			mContext = context;
			mEx = ex;
			elog = new ErrorLogUtil(mContext, HandleLog.this.mContentMap,
					HandleLog.this.mParamMap, HandleLog.this.mSeckey);
		}
		
		public HandleThread(Context context, Throwable tr) {
			mContext = context;
			mTr = tr;
			elog = new ErrorLogUtil(mContext, HandleLog.this.mContentMap,
					HandleLog.this.mParamMap, HandleLog.this.mSeckey);
		}

		/**
		 * True only when the path is an existing directory with at least one entry; subfolders
		 * count as entries too.
		 */
		private boolean checkHasFiles(String path) {
			boolean haslog = false;
			LogUtil.w(TAG, "checkHasFiles, path is : " + path);
			File file = new File(path);
			if (!file.exists()) {
				LogUtil.w(TAG, "checkHasFiles, dir not exist.");
			} else {
				File[] files = file.listFiles();
				if (files == null) {
					LogUtil.w(TAG, "checkHasFiles, path is not dir.");
				} else {
					if (files.length != 0) {
						for (int i = 0; i < files.length; i++) {
							LogUtil.w(TAG, "checkHasFiles, file" + i
									+ " ' name is : " + files[i].getName());
						}
						LogUtil.w(TAG, "checkHasFiles, dir has files.");
						haslog = true;
					} else {
						LogUtil.w(TAG, "checkHasFiles, dir has not file.");
					}
				}
			}

			return haslog;
		}

		/**
		 * On the very first run getDuration stores the time and returns 0, so this returns false
		 * then.
		 */
		private boolean checkTime() {
			int duration = 0;
			boolean needsend = false;
			if (elog != null)
				duration = elog.getDuration();
			if (duration > mThreshhold) {
				needsend = true;
			}

			return needsend;
		}

		private boolean checkWifiStatus(Context context) {
			boolean needsend = false;
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(
					ConnectivityManager.TYPE_WIFI);
			if (netWorkInfo != null
					&& netWorkInfo.getState() == NetworkInfo.State.CONNECTED) {
				needsend = true;
			}

			return needsend;
		}

		/**
		 * A connected Wi-Fi network is enough on its own; otherwise more than 300 seconds must
		 * have passed since the stored send time, e.g. 400 seconds qualifies.
		 */
		private boolean needSendFile() {
			boolean sendflag = false;
			boolean hasFiles = false;

			hasFiles = checkHasFiles(ErrorLogUtil.PATH);

			if (hasFiles) {
				if (checkWifiStatus(mContext)) {
					LogUtil.w(TAG, "needSendFile, wifi need.");
					sendflag = true;
				} else {
					if (checkTime()) {
						LogUtil.w(TAG, "needSendFile, timeout need.");
						sendflag = true;
					}
				}
			}

			return sendflag;
		}

		private void process() {
			boolean needSend = false;
			boolean sendStatus = false;

			synchronized (HandleLog.sDumpLock) {
				if (elog == null) {
					LogUtil.w(TAG, "process, elog == null");
					return;
				}

				if (!TextUtils.isEmpty(mEx) && canDump) {
					elog.dumpLog(mEx);
				}
				
				if (mTr != null && canDump) {
					elog.dumpLog(mTr);
				}

				needSend = false;
				if (canCheck) {
					needSend = needSendFile();
				}
				if (needSend) {
					// The snapshot is taken under the dump lock before NAME changes, so it
					// includes the file just written; later dumps go to the new name and are
					// neither sent nor deleted with this batch.
					elog.initFilesManager();
					// Later dumps go to a new file so the collected ones can be sent.
					long fileName = System.currentTimeMillis();
					ErrorLogUtil.NAME = ErrorLogUtil.BASE_NAME
							+ fileName;
				}
			}

			synchronized (HandleLog.sSendLock) {
				if (needSend && canSend) {
					// Stops at the first success or after mCount failed attempts.
					while (mCount > 0) {
						sendStatus = elog.sendFiles();
						if (sendStatus) {
							break;
						}
						mCount--;
					}

					// The send time is saved whether or not the upload worked, so without Wi-Fi a
					// failed send waits another full threshold before the next try.
					final SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					SharedPreferences.Editor editor = sp.edit();
					long utime = System.currentTimeMillis() / 1000;
					editor.putString(ErrorLogUtil.send_time, Long
							.toString(utime));
					editor.commit();

					// Files are deleted only after a confirmed upload, so a failed upload keeps
					// them for the next attempt.
					if (sendStatus && canDelete) {
						elog.deleteFiles();
					} else {
						LogUtil.w(TAG,"process, can not delete.");
					}
				} else {
					LogUtil.w(TAG,"process, not needSend.");
				}
			}
		}

		@Override
		public void run() {
			process();
		}
	}
}
