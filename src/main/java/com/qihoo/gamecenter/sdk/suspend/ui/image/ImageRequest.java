package com.qihoo.gamecenter.sdk.suspend.ui.image;

import android.widget.ImageView;

/**
 * A view waiting for an image, and whether it wants it compressed.
 */
class ImageRequest {

	private ImageView view;
	private boolean compressed;

	ImageView getView() {
		return view;
	}

	void setView(ImageView view) {
		this.view = view;
	}

	boolean isCompressed() {
		return compressed;
	}

	void setCompressed(boolean compressed) {
		this.compressed = compressed;
	}
}
