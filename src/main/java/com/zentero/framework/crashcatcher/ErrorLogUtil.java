/*
 * Writes crash reports into log files in a fixed folder on external storage and uploads them over
 * HTTP. Writing goes through a FileManager built on first use from the folder and the static NAME
 * as it stands at that moment. Uploading sends either that one file or every file listed by a
 * FilesManager, which initFilesManager must create first. FileManager reads the content map for
 * each line it writes, the parameter map and key go with each upload, and getDuration keeps the
 * last send time in default shared preferences.
 */
package com.zentero.framework.crashcatcher;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.NetConnectManager;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

public class ErrorLogUtil {
	public static final String PATH = Environment.getExternalStorageDirectory()
			.toString() + "/CrashCatcher/";

	/**
	 * NAME starts equal to BASE_NAME; HandleThread later sets it to BASE_NAME plus a millisecond
	 * timestamp, so FileManagers created after that write to a new file while instances that
	 * already built theirs keep the old one.
	 */
	public static String BASE_NAME = "ErrorLog";

	public static String NAME = BASE_NAME;

	private final String TAG = "errorLogUtil";

	public static final String send_time = "SEND_TIME";

	private FileManager mFileManager = null;

	private FilesManager mFilesManager = null;

	private String mSeckey;

	private HashMap mParamMap;

	/**
	 * Package-visible so FileManager can read it directly when it formats each record line.
	 */
	HashMap mContentMap;

	Context mContext;

	public ErrorLogUtil(Context context, HashMap contentMap,
			HashMap paramMap, String seckey) {
		mContext = context;
		mContentMap = contentMap;
		mParamMap = paramMap;
		mSeckey = seckey;
	}

	/**
	 * NAME is read only on the first call, so later changes to NAME never move an existing manager
	 * to another file.
	 */
	private void initManager() {
		if (mFileManager == null) {
			mFileManager = new FileManager(this, PATH, NAME);
		}
	}

	/**
	 * Returns false without touching the disk when no dump, read or single-file send has created
	 * the FileManager yet.
	 */
	public boolean deleteFile() {
		if (mFileManager != null) {
			return mFileManager.deleteFile();
		} else {
			LogUtil.w(TAG, "deleteFile, mFileManager == null, failed.");
			return false;
		}
	}

	/**
	 * Works only after initFilesManager; otherwise nothing is deleted and false is returned.
	 */
	public boolean deleteFiles() {
		if (mFilesManager != null) {
			return mFilesManager.deleteFiles();
		} else {
			LogUtil.w(TAG, "deleteFile, mFileManager == null, failed.");
			return false;
		}
	}

	public boolean dumpLog(String ex) {
		boolean dumpFlag = false;
		if (ex != null) {
			initManager();

			if (!mFileManager.dumpSingleLine(ex)) {
				LogUtil.w(TAG, "dumpLog, dumpSingleLine failed!");
			} else {
				dumpFlag = true;
			}
		} else {
			LogUtil.w(TAG, "dumpLog, ex is null!");
		}

		return dumpFlag;
	}

	/**
	 * The throwable is printed first, then each cause in turn, so the text holds the top trace
	 * followed by one trace per cause; FileManager later replaces the newlines so the report fits
	 * on one line.
	 */
	public boolean dumpLog(Throwable ex) {
		boolean dumpFlag = false;
		if (ex != null) {
			initManager();
			StringBuffer buf = new StringBuffer();

			// Print the whole cause chain into one string.
			final StringWriter sWriter = new StringWriter();
			final PrintWriter pWriter = new PrintWriter(sWriter);
			do {
				ex.printStackTrace(pWriter);
				ex = ex.getCause();
			} while (ex != null);

			pWriter.close();
			buf.append(sWriter.toString());

			if (!mFileManager.dumpSingleLine(buf.toString())) {
				LogUtil.w(TAG, "dumpLog, dumpSingleLine failed!");
			} else {
				dumpFlag = true;
			}
		} else {
			LogUtil.w(TAG, "dumpLog, ex is null!");
		}

		return dumpFlag;
	}

	/**
	 * With nothing stored, the current epoch seconds are saved and 0 is returned; otherwise the
	 * result is the seconds since the stored value, e.g. stored 1000 and now 1400 gives 400. Only
	 * this first call and HandleThread after a send attempt write the stored value.
	 */
	public int getDuration() {
		int duration = 0;
		final SharedPreferences spf = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		String old = spf.getString(send_time, "0");

		if ("0".equals(old)) {
			long stime = System.currentTimeMillis() / 1000;
			SharedPreferences.Editor editor = spf.edit();
			editor.putString(send_time, Long.toString(stime));
			editor.commit();
		} else {
			long time = System.currentTimeMillis() / 1000;
			duration = (int) (time - Long.parseLong(old));
		}

		return duration;
	}

	/**
	 * path and name are joined as plain strings, so path must end with a separator, as PATH does.
	 */
	public boolean ifLogFileExist(String path, String name) {
		boolean exist = false;
		File file = new File(path);
		if (!file.exists()) {
			LogUtil.w(TAG, "ifLogFileExist, dir not exist.");
		} else {
			file = new File(path + name);
			if (!file.exists()) {
				LogUtil.w(TAG, "ifLogFileExist, file not exist.");
			} else {
				LogUtil.w(TAG, "ifLogFileExist, file exist.");
				exist = true;
			}
		}

		return exist;
	}

	public void initFilesManager() {
		if (mFilesManager == null) {
			mFilesManager = new FilesManager(this, PATH);
		}
	}

	public void readFile() {
		initManager();
		LogUtil.w(TAG, "readFile, head is : " + mFileManager.readHeader());
		LogUtil
				.w(TAG, "readFile, errorlog is : "
						+ mFileManager.readErrorLog());
	}

	/**
	 * The upload address comes from a system property, with a built-in default when it is not set.
	 */
	private String URLString = System.getProperty("zentero.crashlog.server",
			"http://crashlog.example/upload/do");

	public boolean sendFile() {
		HttpSend hs;
		boolean sendFlag = false;
		initManager();
		try {
			long dateTaken = System.currentTimeMillis();
			hs = new HttpSend(mSeckey);
			// The upload name is the log file name with the current milliseconds appended, e.g.
			// "ErrorLog" and 1234 give "ErrorLog1234".
			FormFile formfile = new FormFile(mFileManager.getFileName()
					+ dateTaken, mFileManager.getFile(), null, null);
			// With no network no request is made and the result stays false.
			if (NetConnectManager.isNetworkConnected(mContext)) {
				sendFlag = hs.post(mContext, URLString, mParamMap, formfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendFlag = false;
		}

		if (sendFlag) {
			LogUtil.w(TAG, "sendFile success.");
		} else {
			LogUtil.w(TAG, "sendFile failed.");
		}

		return sendFlag;
	}

	/**
	 * Needs initFilesManager first; without it the null manager throws here, the exception is
	 * caught, and false is returned.
	 */
	public boolean sendFiles() {
		HttpSend hs;
		boolean sendFlag = false;
		try {
			// Nulls out entries that are no longer existing files, so the count below skips them.
			updateFilesManager();
			hs = new HttpSend(mSeckey);
			int file_num = 0;
			for (int i = 0; i < mFilesManager.getFiles().length; i++) {
				if (mFilesManager.getFiles()[i] != null) {
					file_num++;
				}
			}
			LogUtil.w(TAG, "sendFiles, files num are : " + file_num);

			// Holds exactly one form file per non-null entry counted above.
			FormFile[] formfiles = new FormFile[file_num];

			// j walks the form files, k walks the file list skipping null entries.
			for (int j = 0, k = 0; j < formfiles.length; j++) {
				// Example: entries [A, null, B] give file_num 2; at j=0, k=0 takes A; at j=1, k
				// moves from 1 past the null to 2 and takes B. Appending j keeps names distinct
				// when two files are named in the same millisecond.
				long dateTaken = System.currentTimeMillis();
				LogUtil.w(TAG, "sendFiles, dateTaken is : " + dateTaken);

				while ((mFilesManager.getFiles()[k]) == null) {
					k++;
				}
				LogUtil.w(TAG, "sendFiles, file_num is : " + k);

				formfiles[j] = new FormFile(mFilesManager.getFilesName()[k]
						+ dateTaken + j, mFilesManager.getFiles()[k], null,
						null);
				k++;
			}

			if (NetConnectManager.isNetworkConnected(mContext)) {
				sendFlag = hs.post(mContext, URLString, mParamMap, formfiles);
			}
		} catch (Exception e) {
			e.printStackTrace();
			sendFlag = false;
		}

		if (sendFlag) {
			LogUtil.w(TAG, "sendFiles success.");
		} else {
			LogUtil.w(TAG, "sendFiles failed.");
		}

		return sendFlag;
	}

	public void updateFilesManager() {
		if (mFilesManager != null) {
			mFilesManager.updateFilesInfo();
		}
	}

}
