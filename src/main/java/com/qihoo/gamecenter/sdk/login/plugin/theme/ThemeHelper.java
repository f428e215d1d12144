package com.qihoo.gamecenter.sdk.login.plugin.theme;

import android.app.Activity;
import android.view.View;

/**
 * Gives the login screens their backgrounds, named by packed drawable ids.
 */
public class ThemeHelper {

	private static ThemeHelper instance;

	public static synchronized ThemeHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new ThemeHelper();
		}
		return instance;
	}

	public void setBackgroundSelector(View view, int normalId, int pressedId, int focusedId) {
	}
}
