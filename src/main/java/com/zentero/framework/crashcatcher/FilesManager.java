/*
 * Takes a snapshot of the files in one folder when constructed, so that batch can be uploaded and
 * later deleted. The name array is built in the same order as the file array, so index i in
 * getFilesName matches index i in getFiles. updateFilesInfo nulls entries in place without
 * shrinking either array, so callers must skip nulls. Files added to the folder after construction
 * never show up.
 */
package com.zentero.framework.crashcatcher;

import com.zentero.framework.LogUtil;

import java.io.File;

class FilesManager {
	final ErrorLogUtil errorLogUtil;

	private File[] mFiles;

	private String[] mFilesName;

	public FilesManager(ErrorLogUtil errorLogUtil, String path) {
		this.errorLogUtil = errorLogUtil;
		LogUtil.w("errorLogUtil", "FilesManager, enter FileManager.");
		LogUtil.w("errorLogUtil", "FileManager, path is : " + path);
		File dir = null;
		if (path != null) {
			dir = new File(path);
		}
		// When the folder is missing, both arrays stay null and getFiles returns null.
		if (dir != null && dir.exists()) {
			// The listing also includes subfolders; updateFilesInfo nulls them later. listFiles
			// gives null for a path that is not a directory, which the length check turns into an
			// empty name array.
			mFiles = dir.listFiles();
			mFilesName = new String[mFiles == null ? 0 : mFiles.length];
			for (int i = 0; i < mFilesName.length; i++) {
				mFilesName[i] = new String(mFiles[i].getName());
			}
		} else {
			LogUtil.w("errorLogUtil", "FilesManager, dir not exits.");
		}
	}

	/**
	 * Returns true only when every entry was an existing file at the check; a null entry, such as
	 * one left by updateFilesInfo, makes the result false even though the other files were
	 * deleted.
	 */
	public boolean deleteFiles() {
		if (mFiles != null) { 
			boolean delete_flag = true;

			for (int i = 0; i < mFiles.length; i++) {
				if ((mFiles[i] != null) && mFiles[i].isFile()
						&& mFiles[i].exists()) {

					LogUtil.w("errorLogUtil", "deleteFiles, file name : "
							+ mFiles[i].getName());
					mFiles[i].delete();

				} else {
					delete_flag = false;
				}
			}
			if (delete_flag) {
				LogUtil.w("errorLogUtil", "deleteFiles, success.");
				return true;
			} else {
				LogUtil.w("errorLogUtil",
						"deleteFiles, failed, not all delete.");
				return false;
			}
		} else {
			LogUtil.w("errorLogUtil", "deleteFiles, mFiles == null.");
		}
		return false;
	}

	public File[] getFiles() {
		if (mFiles != null)
			return mFiles;
		return null;
	}

	public String[] getFilesName() {
		return mFilesName;
	}

	/**
	 * Only clears entries to null and never adds any, so the arrays keep their length and indexes.
	 */
	public void updateFilesInfo() {
		if (mFiles != null) {
			for (int i = 0; i < mFiles.length; i++) {
				if ((mFiles[i] != null)) {
					if(!mFiles[i].isFile()) {
						LogUtil.w("errorLogUtil", "updateFilesInfo, file: " + i + " not file.");
						mFiles[i] = null;
						continue;
					}
					if(!mFiles[i].exists()) {
						LogUtil.w("errorLogUtil", "updateFilesInfo, file: " + i + " not exits.");
						mFiles[i] = null;
						continue;
					}
				} else {
					LogUtil.w("errorLogUtil", "updateFilesInfo, file: " + i + " null.");
				}
			}
		}
	}
}
