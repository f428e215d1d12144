/*
 * Runs on its own thread to take a bitmap for a key from ImageCache and store it in the loader's
 * caches, compressing it first if the request asked for that. It then posts the result to the
 * loader's handler with what 2 so the waiting view can be updated.
 */
package com.qihoo.gamecenter.sdk.suspend.ui.image;

import android.graphics.Bitmap;
import android.os.Message;

import com.qihoo.gamecenter.sdk.suspend.device.BitmapCompressor;
import com.qihoo.gamecenter.sdk.suspend.res.image.ImageCache;

class BitmapLoadTask implements Runnable {
	final ImageLoader loader;

	BitmapLoadTask(ImageLoader loader, String key, boolean compressed) {
		this.loader = loader;
		this.key = key;
		this.compressed = compressed;
	}

	private final String key;
	private final boolean compressed;
	
	@Override
	public void run() {
		final Bitmap bitmap = ImageCache.getInstance().getBitmap(key);
		ImageResult pending = null;
		// For a compressed request, the original goes into bitmapCache so clearCache can recycle
		// it, and only the compressed copy is sent. If compress returns null, nothing is posted.
		if(null != bitmap && compressed) {
			// 保持原始对象，用于回收
			Bitmap compressedBitmap = BitmapCompressor.compress(bitmap);
			loader.bitmapCache.put(key, bitmap);
			if(null != compressedBitmap) {
				loader.compressedCache.put(key, compressedBitmap); 
				pending = new ImageResult();
				pending.setKey(key);
				pending.setCompressed(compressed);
				pending.setBitmap(compressedBitmap);
			}
		} else if(null != bitmap) {
			loader.bitmapCache.put(key, bitmap);
			pending = new ImageResult();
			pending.setKey(key);
			pending.setCompressed(compressed);
			pending.setBitmap(bitmap);
		}
		// When ImageCache has no bitmap, no message is posted, and the request stays in
		// pendingViews.
		if(null != pending) {
			Message msg = new Message();
			msg.obj = pending;
			// ImageHandler treats what 2 as "show this bitmap".
			msg.what = 2;
			loader.handler.sendMessage(msg);
		}
	}
}
