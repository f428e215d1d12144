/*
 * Runs on the controller's Handler, so a queued download restarts on that handler's thread through
 * requestDownload.
 */
package com.zentero.framework.util;

class DownloadRequeueTask implements Runnable {

	final UpdateWaitThread updateWaitThread;

	DownloadRequeueTask(UpdateWaitThread updateWaitThread) {
		this.updateWaitThread = updateWaitThread;
	}

	@Override
	public void run() {
		updateWaitThread.controller.requestDownload();
	}

}
