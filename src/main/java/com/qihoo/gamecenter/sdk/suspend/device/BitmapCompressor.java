package com.qihoo.gamecenter.sdk.suspend.device;

import android.graphics.Bitmap;

/**
 * Shrinks a bitmap for a small view: a copy whose longer side is at most 160 pixels; a smaller
 * bitmap is given as it is, and null when it cannot be copied.
 */
public final class BitmapCompressor {

	private static final int MAX_SIDE = 160;

	private BitmapCompressor() {
	}

	public static Bitmap compress(Bitmap bitmap) {
		int side = Math.max(bitmap.getWidth(), bitmap.getHeight());
		if (side <= MAX_SIDE) {
			return bitmap;
		}
		try {
			return Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * MAX_SIDE / side,
					bitmap.getHeight() * MAX_SIDE / side, true);
		} catch (RuntimeException e) {
			return null;
		}
	}
}
