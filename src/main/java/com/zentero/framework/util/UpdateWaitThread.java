/*
 * Blocks until another download releases the shared update lock, then hands the retry to the
 * controller's Handler.
 */
package com.zentero.framework.util;

class UpdateWaitThread extends Thread {

	final ClientUpdateController controller;

	UpdateWaitThread(ClientUpdateController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		synchronized (ClientUpdateController.sUpdateLock) {
			try {
				ClientUpdateController.sUpdateLock.wait();
			} catch (InterruptedException e) {
			}
		}
		// Posting moves requestDownload off this thread.
		controller.mHandler.post(new DownloadRequeueTask(this));
	}

}
