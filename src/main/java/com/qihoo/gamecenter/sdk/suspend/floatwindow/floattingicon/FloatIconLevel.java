package com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The float window's size level for the screen: 0 on normal screens, 1 on small ones and 2 on
 * large ones, where the personal center's header takes more of the height.
 */
public final class FloatIconLevel {

	private FloatIconLevel() {
	}

	public static int getLevel(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		if (size == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			return 1;
		}
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE ? 2 : 0;
	}
}
