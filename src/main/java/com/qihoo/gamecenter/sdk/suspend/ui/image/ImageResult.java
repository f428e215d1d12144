/*
 * Holds a decoded image with the key of the view waiting for it, and whether it was compressed.
 */
package com.qihoo.gamecenter.sdk.suspend.ui.image;

import android.graphics.Bitmap;

/**
 * A decoded image for the view waiting under its key.
 */
class ImageResult {

	/**
	 * The key matches this image to its waiting request.
	 */
	private String key;
	private boolean compressed;
	private Bitmap bitmap;

	String getKey() {
		return key;
	}

	void setKey(String key) {
		this.key = key;
	}

	boolean isCompressed() {
		return compressed;
	}

	void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}

	Bitmap getBitmap() {
		return bitmap;
	}

	void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
