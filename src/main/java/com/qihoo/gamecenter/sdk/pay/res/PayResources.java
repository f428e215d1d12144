package com.qihoo.gamecenter.sdk.pay.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.resource.ResourceLoader;

/**
 * The pay screens' images by their packed ids, from the SDK's pack. An id the pack lacks gives a
 * plain placeholder: a solid shape in the colour of its role (panel, logo, icon, buttons and their
 * pressed and disabled states).
 */
public final class PayResources {

	private static PayResources instance;

	private final Context context;

	private PayResources(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PayResources getInstance(Context context) {
		if (instance == null) {
			instance = new PayResources(context);
		}
		return instance;
	}

	/** Null for id 0, which names no image. */
	public Drawable getDrawable(int id) {
		if (id == 0) {
			return null;
		}
		Drawable packed = ResourceLoader.getDrawable(context, "360sdk_res/res6.dat", id);
		if (packed != null) {
			return packed;
		}
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(colorOf(id));
		shape.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
		return shape;
	}

	/** A background with the pressed and disabled images; 0 leaves that state out. */
	public void setStateBackground(View view, int normalId, int pressedId, int disabledId) {
		StateListDrawable states = new StateListDrawable();
		if (pressedId != 0) {
			states.addState(new int[]{android.R.attr.state_pressed}, getDrawable(pressedId));
		}
		if (disabledId != 0) {
			states.addState(new int[]{-android.R.attr.state_enabled}, getDrawable(disabledId));
		}
		states.addState(new int[0], getDrawable(normalId));
		view.setBackground(states);
	}

	private static int colorOf(int id) {
		switch (id) {
			case 0xC0000039: // the panel
				return 0xFFFFFFFF;
			case 0x40000046: // the logo
				return 0xFF3F7FD0;
			case 0x4000002A: // the phone-bill icon
				return 0xFF2E9E5B;
			case 0xC000004F: // the main button
				return 0xFFF08A00;
			case 0xC0000051: // pressed
				return 0xFFB86A00;
			case 0xC0000050: // disabled
				return 0xFFC8C8C8;
			case 0xC0000041: // the second button
				return 0xFFEEEEEE;
			case 0xC0000042: // pressed
				return 0xFFD5D8DA;
			default:
				return 0xFF9E9E9E;
		}
	}
}
