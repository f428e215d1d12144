package com.zentero.framework.ui;

import android.os.SystemClock;
import android.view.View;

/**
 * A click listener that runs its action once for a quick double tap: a click less than
 * MIN_CLICK_INTERVAL after the last one it took is dropped.
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

	private static final long MIN_CLICK_INTERVAL = 600;

	private long mLastClickTime = -MIN_CLICK_INTERVAL;

	@Override
	public void onClick(View v) {
		long now = SystemClock.uptimeMillis();
		if (now - mLastClickTime >= MIN_CLICK_INTERVAL) {
			mLastClickTime = now;
			onSingleClick(v);
		}
	}

	public abstract void onSingleClick(View v);
}
