package com.qihoo.gamecenter.sdk.pay.res;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import com.qihoo.gamecenter.sdk.common.resource.ResourceLoader;

/**
 * The pay screens' images by their packed ids, from the SDK's pack (plain placeholder shapes in the
 * colour of their role: panel, logo, icon, buttons and their pressed and disabled states).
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
		return id == 0 ? null : ResourceLoader.getDrawable(context, "360sdk_res/res6.dat", id);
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
}
