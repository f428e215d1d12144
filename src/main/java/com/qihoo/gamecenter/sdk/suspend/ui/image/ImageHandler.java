/*
 * Finishes image requests on the handler's thread. For what 2 it sets the decoded bitmap on the
 * waiting view and then drops the request. For what 1 it only drops the key from pendingViews.
 */
package com.qihoo.gamecenter.sdk.suspend.ui.image;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

class ImageHandler extends Handler {
	final ImageLoader loader;
	ImageHandler(ImageLoader loader) {
		this.loader = loader;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		if(2 == msg.what) {
			if(null != msg && null != msg.obj) {
				ImageResult pending = (ImageResult) msg.obj;
				if(null != pending) {
					ImageRequest request = (ImageRequest) loader.pendingViews.get(pending.getKey());
					if(null != request) {
						request.getView().setImageBitmap(pending.getBitmap());
						// Removal locks ImageLoader.class, the same lock refreshPending and the
						// load callback use when they change pendingViews.
						synchronized (ImageLoader.class) {
							if (loader.pendingViews.containsKey(pending.getKey())) {
								loader.pendingViews.remove(pending.getKey());
							}
						}
					}
				}
			}
		}else if(1 == msg.what) {
			String key = (String) msg.obj;
			if(!TextUtils.isEmpty(key)) {
				synchronized (ImageLoader.class) {
					if (loader.pendingViews.containsKey(key)) {
						loader.pendingViews.remove(key);
					}
				}
			}
		}
	}
}
