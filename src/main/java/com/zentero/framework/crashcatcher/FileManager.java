/*
 * Owns one log file, found from a folder plus a name, and appends each crash record to it as a
 * single text line. The constructor creates the folder and, when the file does not exist yet,
 * creates it and writes a header line with its creation time; a file that already exists is reused
 * as it is. dumpSingleLine reads the owning ErrorLogUtil's content map for every record. The read
 * methods return the header, the records without the header, or the last line.
 */
package com.zentero.framework.crashcatcher;

import com.zentero.framework.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

class FileManager {
	final ErrorLogUtil errorLogUtil;

	private File mFile;

	// Separates the fields of one log line.
	private final String mDivider = "*^*";

	// Stands in for line breaks inside a logged message.
	private final String mBr = "@_@";

	/**
	 * Each of these prefixes is written directly before its value with no separator between them;
	 * readErrorLog finds the header by looking for FILE_CREATE_TIME.
	 */
	public static final String mFileCreateTime = "FILE_CREATE_TIME";

	public static final String mLogCreateTime = "LOG_CREATE_TIME";

	public static final String mFileCreateSeconds = "FILE_CREATE_SECONDS";

	public static final String mLogCreateSeconds = "LOG_CREATE_SECONDS";

	private final String TAG = "FileManager";

	public FileManager(ErrorLogUtil errorLogUtil, String path, String name) {
		this.errorLogUtil = errorLogUtil;
		LogUtil.w(TAG, "FileManager, enter FileManager.");
		LogUtil.w(TAG, "FileManager, path is : " + path);
		LogUtil.w(TAG, "FileManager, name is : " + name);
		File file = null;
		if (path != null) {
			file = new File(path);
		}
		if (file != null) {
			if (!file.exists()) {
				file.mkdirs();
			}
		}

		// Path and name are joined as strings, so the path needs a trailing separator.
		mFile = new File(path + name);
		// The header is written only when the file is newly created here, so it stays the first
		// line.
		if (!mFile.exists()) {
			try {
				mFile.createNewFile();
				LogUtil.w(TAG, "FileManager, createNewFile success.");
				createHeader();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the file without append, replacing any content, and is only called right after
	 * creation. It writes FILE_CREATE_TIME, the formatted local date, the divider,
	 * FILE_CREATE_SECONDS, the epoch milliseconds, the divider, and then a newline.
	 */
	private void createHeader() {
		if (mFile != null && mFile.isFile() && mFile.exists()) {
			StringBuilder sb = new StringBuilder();
			long millis = System.currentTimeMillis();
			final Date date = new Date(millis);
			String dateString = null;
			final SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			dateString = formatter.format(date);
			if (dateString != null) {
				sb.append(mFileCreateTime);
				sb.append(dateString);
				sb.append(mDivider);
			}

			// Despite the SECONDS label this is epoch milliseconds.
			String seconds = Long.toString(millis);
			if (seconds != null) {
				sb.append(mFileCreateSeconds);
				sb.append(seconds);
				sb.append(mDivider);
			}
			sb.append("\n");

			try (OutputStreamWriter out = new OutputStreamWriter(
					new FileOutputStream(mFile), "UTF-8")) {
				out.write(sb.toString());
				out.close();
				LogUtil.w(TAG, "createHeader success.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.w(TAG, "createHeader, mFile is null or can't write!");
		}
	}

	public boolean deleteFile() {
		if (mFile != null && mFile.isFile() && mFile.exists()) {
			mFile.delete();
			LogUtil.w(TAG, "deleteFile, success.");
			return true;
		} else {
			LogUtil.w(TAG, "deleteFile, failed!");
			return false;
		}
	}

	/**
	 * A record is LOG_CREATE_TIME with the date, LOG_CREATE_SECONDS with the milliseconds, each
	 * content-map key followed directly by its value, and then the escaped error, every field
	 * ending in the divider. For example, the error "a\nb" ends the line as "a@_@b*^*".
	 */
	public boolean dumpSingleLine(String error) {
		boolean dump_flag = false;
		if (error != null && mFile != null && mFile.isFile() && mFile.exists()) {
			StringBuilder sb = new StringBuilder();
			long millis = System.currentTimeMillis();
			final Date date = new Date(millis);
			String dateString = null;
			final SimpleDateFormat formatter = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss", Locale.CHINA);
			dateString = formatter.format(date);
			if (dateString != null) {
				sb.append(mLogCreateTime);
				sb.append(dateString);
				sb.append(mDivider);
			}

			String seconds = Long.toString(millis);
			if (seconds != null) {
				sb.append(mLogCreateSeconds);
				sb.append(seconds);
				sb.append(mDivider);
			}
			
			// Values must be Strings: the cast happens before the try, so any other type throws
			// out of this method. Keys come in HashMap iteration order, which can differ between
			// lines.
			if (errorLogUtil.mContentMap != null) {
				final Set set = errorLogUtil.mContentMap.keySet();
				for (Object s : set) {
					sb.append(s);
					sb.append((String) errorLogUtil.mContentMap.get(s));
					sb.append(mDivider);
				}
			}

			// Only "\n" is replaced; a "\r" stays in the text.
			sb.append(error.replace("\n", mBr));
			sb.append(mDivider);
			sb.append("\n");

			try (OutputStreamWriter out = new OutputStreamWriter(
					new FileOutputStream(mFile, true), "UTF-8")) {
				out.write(sb.toString());
				out.close();
				LogUtil.w(TAG, "dumpSingleLine success.");
				dump_flag = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			LogUtil.w(TAG, "dumpSingleLine, mFile is null or can't write!");
		}

		return dump_flag;
	}

	public File getFile() {
		if(mFile != null) return mFile;
		return null;
	}
	
	public String getFileName() {
		String name = null;
		if(mFile != null) name = mFile.getName();
		return name;
	}

	/**
	 * Joins all lines with no separator between them and drops any line containing
	 * FILE_CREATE_TIME, which covers the header and any record whose text contains it. It returns
	 * an empty string when only the header exists, and null when the file is missing or reading
	 * fails.
	 */
	public String readErrorLog() {
		InputStreamReader reader = null;
		BufferedReader bread = null;
		String error_tmp = null;
		StringBuilder error_sb = new StringBuilder();
		if (mFile != null && mFile.isFile() && mFile.exists()) {
			try {
				reader = new InputStreamReader(new FileInputStream(mFile),
						"UTF-8");
				bread = new BufferedReader(reader);
				String str = null;
				try {
					while ((str = bread.readLine()) != null) {
						if (!str.contains(mFileCreateTime)) {
							error_sb.append(str);
						}
					}
					bread.close();
					bread = null;
					reader.close();
					reader = null;

					error_tmp = error_sb.toString();
					LogUtil.w(TAG, "readErrorLog success.");
				} catch (IOException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			System.out.println("readHeader, mFile can't read.");
		}

		return error_tmp;
	}

	/**
	 * Returns the first line, normally the header, or null when the file is empty, missing or
	 * unreadable.
	 */
	public String readHeader() {
		InputStreamReader reader = null;
		BufferedReader bread = null;
		String head_tmp = null;

		if (mFile != null && mFile.isFile() && mFile.exists()) {
			try {
				reader = new InputStreamReader(new FileInputStream(mFile),
						"UTF-8");
				bread = new BufferedReader(reader);
				try {
					head_tmp = bread.readLine();

					bread.close();
					bread = null;
					reader.close();
					reader = null;
					LogUtil.w(TAG, "readHeader success.");
				} catch (IOException e) {
					e.printStackTrace();
					head_tmp = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				head_tmp = null;
			}
		} else {
			System.out.println("readHeader, mFile can't read.");
		}

		return head_tmp;
	}

	/**
	 * Reads the whole file line by line and keeps only the last line, or null when the file is
	 * empty.
	 */
	public String readLastLine() {
		InputStreamReader reader = null;
		BufferedReader bread = null;
		String last_tmp = null;
		if (mFile != null && mFile.isFile() && mFile.exists()) {
			try {
				reader = new InputStreamReader(new FileInputStream(mFile),
						"UTF-8");
				bread = new BufferedReader(reader);
				String str = null;
				try {
					while ((str = bread.readLine()) != null) {
						last_tmp = str;
					}
					bread.close();
					bread = null;
					reader.close();
					reader = null;
					LogUtil.w(TAG, "readLastLine success.");
				} catch (IOException e) {
					e.printStackTrace();
					last_tmp = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
				last_tmp = null;
			}
		} else {
			System.out.println("readHeader, mFile can't read.");
		}

		return last_tmp;
	}
}
