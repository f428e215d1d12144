/*
 * Builds the personal center's whole view tree in code. It sets the ids from ResourceIds on each
 * view that other code looks up. The outer layout centres a fixed box. Inside the box, a bar sits
 * over a body that fills the rest. The body is a FrameLayout, so the list, the loading view and
 * the error view share one area and sit on top of each other.
 */
package com.qihoo.gamecenter.sdk.suspend.personal.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.suspend.resource.ResourceIds;

/**
 * The personal center's page: over the dimmed game, a box with a title bar (close, title, help)
 * and a body holding the list, the loading view and the error view.
 */
public class ActivityPersonalLayout extends LinearLayout {

	public ActivityPersonalLayout(Context context) {
		super(context);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0x99000000);

		LinearLayout main = new LinearLayout(context);
		main.setId(ResourceIds.PERSONAL_MAIN_VIEW_ID);
		main.setOrientation(VERTICAL);
		main.setBackgroundColor(0xFFF3F3F3);
		// The box stays 300 by 427 dp whatever the screen size; the outer layout's CENTER gravity
		// keeps it in the middle.
		addView(main, new LayoutParams(dp(300), dp(427)));

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF232A35);
		bar.addView(text(ResourceIds.BACK_VIEW_ID, "×", 22), new LayoutParams(dp(44), dp(44)));
		TextView title = text(View.NO_ID, "个人中心", 17);
		// With zero width and weight 1, the title takes whatever the two 44 dp buttons leave: 300
		// − 88 = 212 dp.
		bar.addView(title, new LayoutParams(0, dp(44), 1));
		bar.addView(text(ResourceIds.HELP_VIEW_ID, "?", 18), new LayoutParams(dp(44), dp(44)));
		main.addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));

		FrameLayout body = new FrameLayout(context);
		ListView list = new ListView(context);
		list.setId(ResourceIds.LIST_VIEW_ID);
		list.setDivider(new android.graphics.drawable.ColorDrawable(0xFFE9EBEC));
		list.setDividerHeight(1);
		body.addView(list);

		FrameLayout loading = new FrameLayout(context);
		loading.setId(ResourceIds.DATA_VIEW_ID);
		ProgressBar progress = new ProgressBar(context);
		progress.setId(ResourceIds.LOADING_VIEW_ID);
		loading.addView(progress);
		// The progress bar is centred over the list rather than taking its place, so the list can
		// still show behind it.
		body.addView(loading, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));

		FrameLayout error = new FrameLayout(context);
		error.setId(ResourceIds.ERROR_VIEW_ID);
		TextView errorText = text(View.NO_ID, "数据获取失败，请稍后再试", 14);
		errorText.setTextColor(0xFF666666);
		error.addView(errorText);
		// The error view starts hidden, so the first thing shown is the list with the progress bar
		// over it.
		error.setVisibility(GONE);
		body.addView(error, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		// Zero height with weight 1 lets the body fill the box below the bar: 427 − 44 = 383 dp.
		main.addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	private TextView text(int id, String text, float size) {
		TextView view = new TextView(getContext());
		view.setId(id);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(Color.WHITE);
		view.setGravity(Gravity.CENTER);
		return view;
	}

	/**
	 * Converts dp to pixels through DeviceUtil for this view's context, so every size above is
	 * given in dp.
	 */
	private int dp(float dp) {
		return DeviceUtil.dpToPx(getContext(), dp);
	}
}
