package com.qihoo.gamecenter.sdk.login.plugin.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.resource.ResourceLoader;

/**
 * Gives the login screens their backgrounds, named by packed drawable ids, out of the SDK's pack
 * (plain solid shapes, dark so that light text stays readable, one colour a state).
 */
public class ThemeHelper {

	private static ThemeHelper instance;

	private final Context context;

	private ThemeHelper(Context context) {
		this.context = context;
	}

	public static synchronized ThemeHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new ThemeHelper(activity.getApplicationContext());
		}
		return instance;
	}

	/** The id's image in the SDK's pack. */
	public Drawable getDrawable(int id) {
		return ResourceLoader.getDrawable(context, "360sdk_res/res6.dat", id);
	}

	/** Pressed, then focused, then normal. */
	public void setBackgroundSelector(View view, int normalId, int pressedId, int focusedId) {
		StateListDrawable selector = new StateListDrawable();
		selector.addState(new int[] {android.R.attr.state_pressed}, getDrawable(pressedId));
		selector.addState(new int[] {android.R.attr.state_focused}, getDrawable(focusedId));
		selector.addState(new int[0], getDrawable(normalId));
		view.setBackgroundDrawable(selector);
	}
}
