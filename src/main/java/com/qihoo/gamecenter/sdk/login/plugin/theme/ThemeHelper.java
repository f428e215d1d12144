package com.qihoo.gamecenter.sdk.login.plugin.theme;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.resource.ResourceLoader;

/**
 * Gives the login screens their backgrounds, named by packed drawable ids, out of the SDK's pack.
 * An id the pack lacks draws as a plain solid shape of its own dark colour, so light text stays
 * readable and the states of a control differ.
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

	/** The id's image, else a rounded solid shape whose hue is taken from the id. */
	public Drawable getDrawable(int id) {
		Drawable packed = ResourceLoader.getDrawable(context, "360sdk_res/res6.dat", id);
		if (packed != null) {
			return packed;
		}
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
