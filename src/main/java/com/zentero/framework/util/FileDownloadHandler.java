/*
 * Receives one update file's download and drives the controller through the file list: success
 * moves to the next index, and failure either retries into the backup file or ends the run.
 */
package com.zentero.framework.util;

import com.zentero.framework.net.BaseHttpRequest;
import com.zentero.framework.net.handler.FileResponseHandler;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;

import org.apache.http.Header;

class FileDownloadHandler extends FileResponseHandler {

	final ClientUpdateController controller;
	private final int position;
	private final boolean isBackup;
	private final File downloadFile;

	FileDownloadHandler(ClientUpdateController controller, File file, boolean append, BaseHttpRequest request,
			int fileIndex, boolean isBackUp, File downloadFile) throws IOException {
		super(file, append, request);
		this.controller = controller;

		position = fileIndex;
		isBackup = isBackUp;
		this.downloadFile = downloadFile;
	}

	@Override
	public void onDownloadProgress(int writenBytes, int totalBytes) {
		// Percent rounded to two decimals, e.g. 512 of 1024 bytes gives 50.00, then clamped to
		// 0..100.
		float progress = new BigDecimal((float) writenBytes / totalBytes * 100)
				.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
		controller.mDownloadCallback.onProgress(position,
				Math.max(0, Math.min(100, progress)));
	}

	@Override
	public void onFailed(int errorCode) {
		// 错误码10且存在备用文件时，改用备用文件重新下载
		if (errorCode == 10 && !isBackup
				&& controller.mUpdateItem.mBackupUpdateFiles
						.get(downloadFile) != null) {
			// Retries the same index into the backup file; that run is built with isBackup set, so
			// it never retries again.
			controller.requestDownload(position, true);
		} else {
			controller.mDownloadCallback.onFailed(position, errorCode);

			// WAIT_DOWNLOAD lets nextStep restart the download from index 0, and notifyNextTask
			// frees the lock for a waiting controller.
			controller.mUpdateState = ClientUpdateController.ClientUpdateState.WAIT_DOWNLOAD;

			controller.notifyNextTask();
		}
	}

	@Override
	public void onSuccess(Header[] headers, File file) {
		controller.mDownloadCallback.onSuccess(position, file);

		controller.requestDownload(position + 1, false);
	}

}
