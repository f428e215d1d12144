/*
 * Relays download progress and failures from the HTTP layer to the reporter's UpdateListener,
 * adding the reporter's current file index, file count and file name to each progress report;
 * nothing is relayed when no listener is set, and onFinished does nothing.
 */
package com.fennorix.engine.module.statistics;

import com.fennorix.platform.net.DownloadListener;

final class ResourceUpdateListener implements DownloadListener {
	final StatisticsReporter reporter;
	ResourceUpdateListener(StatisticsReporter r) {
		this.reporter = r;
	}

	@Override
	public final void onFinished() {
	}

	@Override
	public final void onProgress(int downloadable, int totalSize) {
		if (reporter.listener != null)
			reporter.listener.onProgress(
					downloadable,
					totalSize,
					reporter.fileIndex, reporter.fileCount, reporter.currentFile);
	}

	@Override
	public final void onFailed(String msg) {
		if (reporter.listener != null)
			reporter.listener.onError(msg);
	}
}
