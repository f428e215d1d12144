package com.qihoo.gamecenter.sdk.suspend.image.loader;

import android.content.Context;

import com.qihoo.gamecenter.sdk.suspend.res.image.ImageCache;
import com.qihoo.gamecenter.sdk.suspend.ui.image.ImageLoader;

import java.io.File;

/**
 * Readies the float window's images: the disk cache in the app's cache folder, and the loader.
 */
public final class ImageInitializer {

	private ImageInitializer() {
	}

	public static void init(Context context) {
		ImageCache.getInstance().setFolder(new File(context.getCacheDir(), "float_images"));
		ImageLoader.getInstance(context);
	}
}
