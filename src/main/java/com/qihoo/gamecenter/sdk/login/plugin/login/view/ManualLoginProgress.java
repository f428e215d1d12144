package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The overlay shown while a request the user started runs: it covers the screen, takes its
 * touches, and shows a spinner with a text.
 */
public class ManualLoginProgress extends FrameLayout {

	private final TextView text;

	public ManualLoginProgress(Activity activity, String source) {
		super(activity);
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		setBackgroundColor(0x99000000);
		setClickable(true);
		LinearLayout box = new LinearLayout(activity);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.addView(new ProgressBar(activity));
		text = new TextView(activity);
		text.setTextColor(LoginDialog.TEXT_COLOR);
		box.addView(text);
		addView(box, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public void show(String message) {
		text.setText(message);
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
