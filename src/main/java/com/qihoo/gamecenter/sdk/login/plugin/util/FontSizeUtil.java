package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * The login screens size their text in dp, so the user's font scale must not enlarge it.
 */
public final class FontSizeUtil {

	/** Text size of the small tips, in dp. */
	public static final float TIP_TEXT_SIZE = 12.0F;

	private FontSizeUtil() {
	}

	/** Sets the activity's font scale back to 1. */
	public static void apply(Activity activity) {
		Resources resources = activity.getResources();
		Configuration config = resources.getConfiguration();
		if (config.fontScale != 1.0F) {
			config.fontScale = 1.0F;
			resources.updateConfiguration(config, resources.getDisplayMetrics());
		}
	}
}
