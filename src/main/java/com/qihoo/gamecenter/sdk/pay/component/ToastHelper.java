/*
 * Holds one blocking, non-cancelable progress dialog for the whole process, and posts work to the
 * main thread.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Looper;

/**
 * The pay screens' loading message, which holds the screen until it is dismissed.
 */
public enum ToastHelper {
	INSTANCE;

	private ProgressDialog loading;

	public void showLoading(Activity activity, String message) {
		// Dismissing first closes the earlier dialog before its reference is replaced.
		dismiss();
		loading = new ProgressDialog(activity);
		loading.setMessage(message);
		loading.setCancelable(false);
		loading.show();
	}

	public void dismiss() {
		if (loading != null && loading.isShowing()) {
			loading.dismiss();
		}
		loading = null;
	}

	public void runOnUiThread(Runnable task) {
		new Handler(Looper.getMainLooper()).post(task);
	}
}
