package com.qihoo.gamecenter.sdk.suspend.res.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.fennorix.platform.util.Md5Utils;

import java.io.File;
import java.nio.charset.StandardCharsets;

/**
 * The float window's images on disk, one file per URL (named by the URL's md5) in the folder that
 * ImageInitializer gives; with no folder there is no disk cache.
 */
public final class ImageCache {

	private static final ImageCache instance = new ImageCache();

	private File folder;

	private ImageCache() {
	}

	public static ImageCache getInstance() {
		return instance;
	}

	public synchronized void setFolder(File folder) {
		folder.mkdirs();
		this.folder = folder;
	}

	/** Where the URL's image is to be downloaded; "" without a folder. */
	public synchronized String getDownloadPath(String url) {
		return folder == null ? "" : new File(folder, Md5Utils.md5(url.getBytes(StandardCharsets.UTF_8))).getPath();
	}

	/** The file of the URL's image when it is on disk, else "". */
	public String getFilePath(String url) {
		String path = getDownloadPath(url);
		return !path.isEmpty() && new File(path).isFile() ? path : "";
	}

	/** The URL's image decoded from disk; null when it is not there or not an image. */
	public Bitmap getBitmap(String url) {
		String path = getFilePath(url);
		return path.isEmpty() ? null : BitmapFactory.decodeFile(path);
	}
}
