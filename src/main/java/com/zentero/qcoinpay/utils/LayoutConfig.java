/*
 * Caches the window size in pixels from an activity's display metrics. initHeight and initWidth
 * store it, and the getters fall back to the given context's display metrics while the stored
 * value is still 0, so they can be called before or without those calls.
 */
package com.zentero.qcoinpay.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

/**
 * The window size in pixels, as taken by initHeight/initWidth; before those, the display's.
 */
public final class LayoutConfig {

	private static int sWindowHeight;

	private static int sWindowWidth;

	private LayoutConfig() {
	}

	public static void initHeight(Activity activity) {
		sWindowHeight = metrics(activity).heightPixels;
	}

	public static void initWidth(Activity activity) {
		sWindowWidth = metrics(activity).widthPixels;
	}

	public static int getWindowHeight(Context context) {
		return sWindowHeight > 0 ? sWindowHeight : metrics(context).heightPixels;
	}

	public static int getWindowWidth(Context context) {
		return sWindowWidth > 0 ? sWindowWidth : metrics(context).widthPixels;
	}

	private static DisplayMetrics metrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
