package com.qihoo.gamecenter.sdk.suspend.util.download;

import android.content.Context;

import com.fennorix.platform.net.HttpUtils;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;

import java.io.File;
import java.io.IOException;

/**
 * Downloads a file whole; false with no network or when the download fails, which leaves no file.
 */
public final class FileDownloader {

	private FileDownloader() {
	}

	public static boolean download(Context context, String url, String path) throws IOException {
		if (!PluginVersion.isNetworkConnected(context)) {
			return false;
		}
		File file = new File(path);
		if (HttpUtils.downloadFile(url, file, null)) {
			return true;
		}
		file.delete();
		return false;
	}
}
