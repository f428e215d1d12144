package com.qihoo.gamecenter.sdk.suspend.resource;

import android.content.Context;
import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.qihoo.gamecenter.sdk.common.resource.ResourceLoader;

/**
 * Gives the float window's icons their pressed and disabled looks from its image pack.
 */
public final class IconHelper {

	private static final String PACK = "360sdk_res/res6.dat";

	private static IconHelper instance;

	private final Context context;

	private IconHelper(Context context) {
		this.context = context;
	}

	public static synchronized IconHelper getInstance(Context context) {
		if (instance == null) {
			instance = new IconHelper(context.getApplicationContext());
		}
		return instance;
	}

	/** The view's background: the pressed image while pressed, the disabled one while disabled. */
	public void applyIcon(ImageView view, int normal, int pressed, int disabled) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled},
				ResourceLoader.getDrawable(context, PACK, pressed));
		states.addState(new int[] {android.R.attr.state_enabled}, ResourceLoader.getDrawable(context, PACK, normal));
		states.addState(new int[] {}, ResourceLoader.getDrawable(context, PACK, disabled));
		view.setBackgroundDrawable(states);
	}
}
