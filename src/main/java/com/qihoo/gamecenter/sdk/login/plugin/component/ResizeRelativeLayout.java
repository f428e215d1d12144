package com.qihoo.gamecenter.sdk.login.plugin.component;

import android.content.Context;
import android.widget.RelativeLayout;

/**
 * The root layout of the login screens; the window resizes it when the keyboard opens.
 */
public class ResizeRelativeLayout extends RelativeLayout {

	public ResizeRelativeLayout(Context context) {
		super(context);
	}
}
