package com.qihoo.gamecenter.sdk.suspend.image.loader;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.suspend.local.QLocalService;

/**
 * Readies the float window's data: starts its service, which fetches the user's news.
 */
public final class DataInitializer {

	private DataInitializer() {
	}

	public static void init(Context context) {
		context.startService(new Intent(context, QLocalService.class));
	}
}
