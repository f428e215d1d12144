package com.zentero.qcoinpay.imageutils;

import android.graphics.drawable.Drawable;
import android.util.LruCache;

/**
 * A memory cache of the decoded images, by key, holding at most the given share of the heap.
 */
public class ImageCache {

	private final LruCache<String, Drawable> mMemCache;

	private ImageCache(ImageCacheParams params) {
		int maxBytes = (int) (Runtime.getRuntime().maxMemory() * params.mMemCacheSizePercent);
		mMemCache = new LruCache<String, Drawable>(Math.max(maxBytes, 1)) {
			@Override
			protected int sizeOf(String key, Drawable drawable) {
				// four bytes a pixel
				return Math.max(drawable.getIntrinsicWidth() * drawable.getIntrinsicHeight() * 4, 1);
			}
		};
	}

	public static ImageCache getInstance(ImageCacheParams params) {
		return new ImageCache(params);
	}

	public Drawable getBitmapFromMemCache(String key) {
		return mMemCache.get(key);
	}

	/**
	 * A null drawable (an image that could not be read) is not kept.
	 */
	public void addBitmapToCache(String key, Drawable drawable) {
		if (drawable != null) {
			mMemCache.put(key, drawable);
		}
	}

	public void clearCache() {
		mMemCache.evictAll();
	}

	public static class ImageCacheParams {

		float mMemCacheSizePercent;

		/**
		 * @param percent
		 *            the share of the heap the cache may take, e.g. 0.5f
		 */
		public void setMemCacheSizePercent(float percent) {
			mMemCacheSizePercent = percent;
		}
	}
}
