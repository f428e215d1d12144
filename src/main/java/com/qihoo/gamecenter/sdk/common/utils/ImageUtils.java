package com.qihoo.gamecenter.sdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads the background picture a caller names by its file path.
 */
public final class ImageUtils {

	private ImageUtils() {
	}

	/** Null when there is no path or the file is not an image. */
	public static Bitmap loadBackground(String path) {
		return path == null ? null : BitmapFactory.decodeFile(path);
	}
}
