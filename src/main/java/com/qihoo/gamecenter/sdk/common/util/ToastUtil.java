/*
 * Builds, positions and shows a toast in one call.
 */
package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows the SDK's short messages.
 */
public final class ToastUtil {

	private ToastUtil() {
	}

	public static void show(Context context, String text, int duration, int gravity) {
		Toast toast = Toast.makeText(context, text, duration);
		// Zero offsets place it right at the gravity's position.
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
}
