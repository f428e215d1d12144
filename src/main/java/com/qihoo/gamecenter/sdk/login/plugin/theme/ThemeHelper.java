package com.qihoo.gamecenter.sdk.login.plugin.theme;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

/**
 * Gives the login screens their backgrounds, named by packed drawable ids. The art is not in this
 * build: each id draws as a plain solid shape of its own dark colour, so light text stays
 * readable and the states of a control differ.
 */
public class ThemeHelper {

	private static ThemeHelper instance;

	public static synchronized ThemeHelper getInstance(Activity activity) {
		if (instance == null) {
			instance = new ThemeHelper();
		}
		return instance;
	}

	/** The id's drawable: a rounded solid shape, its hue taken from the id. */
	public Drawable getDrawable(int id) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(Color.HSVToColor(new float[] {(id & 0xFF) * 47 % 360, 0.6F, 0.35F}));
		shape.setCornerRadius(8.0F);
		return shape;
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
