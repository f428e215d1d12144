package com.qihoo.gamecenter.sdk.suspend.ui.image;

import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.suspend.net.image.ImageLoadCallback;

import java.io.File;

class ImageLoadCallbackAdapter implements ImageLoadCallback {
	final ImageLoader loader;
	ImageLoadCallbackAdapter(ImageLoader loader) {
		this.loader = loader;
	}

	@Override
	public boolean onLoaded(String path, String key, int state) {
		// State 0 with a path means the file was fetched. Any other state means the image could
		// not be had, and the request ends.
		if(state == 0 && !TextUtils.isEmpty(path)) {
			ImageRequest request = (ImageRequest) loader.pendingViews.get(key);
			if(null != request && null != request.getView()) {
				File file = new File(path);
				// A missing file returns false without removing the key, so refreshPending submits
				// the download again.
				if(file.exists()) {
					loader.loadBitmap(key, request.isCompressed());
					return true;
				}
			} else {
				// With no live request or view, the key is dropped from pendingViews.
				synchronized (ImageLoader.class) {
					loader.pendingViews.remove(key);
				}
				
			}
		} else {
			synchronized (ImageLoader.class) {
				loader.pendingViews.remove(key);
			}
		}
		return false;
	}
}
