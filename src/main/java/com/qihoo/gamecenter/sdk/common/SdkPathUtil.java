package com.qihoo.gamecenter.sdk.common;

import android.content.Context;

import java.io.File;

/**
 * Where the SDK keeps its files: a folder of the app's own files.
 */
public final class SdkPathUtil {

	private SdkPathUtil() {
	}

	/** The folder's path, without a separator at its end. */
	public static String getBaseFolder(Context context) {
		return new File(context.getFilesDir(), "gamecenter").getAbsolutePath();
	}
}
