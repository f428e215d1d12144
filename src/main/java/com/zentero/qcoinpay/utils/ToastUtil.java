package com.zentero.qcoinpay.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import com.zentero.framework.util.Utils;

/**
 * Toasts and sizes of the module's pages.
 */
public final class ToastUtil {

	private ToastUtil() {
	}

	/**
	 * Shows msg in a short toast near the bottom of the screen.
	 */
	public static void showAtBottom(Context context, String msg) {
		Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, dip2px(context, 60));
		toast.show();
	}

	public static int dip2px(Context context, float dip) {
		return Utils.dip2px(context, dip);
	}

	/**
	 * @return the text size for size as designed; the pages' sizes are used as they are
	 */
	public static float parseSize(Context context, float size) {
		return size;
	}
}
