/*
 * Builds the personal center's header in code as one vertical column of four parts. The first is
 * the user row: an avatar beside name and description lines that start empty. Next comes the login
 * row with its two buttons, then five shortcuts of equal width, and last a welfare line that also
 * starts empty. Each view other code needs is given its id from ResourceIds. The small helpers
 * build the repeated pieces: each shortcut, the buttons, the text views and the flat coloured
 * shapes. They share one 12 dp padding value, so the spacing stays consistent.
 */
package com.qihoo.gamecenter.sdk.suspend.personal.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.suspend.resource.ResourceIds;

/**
 * The personal center's header, the list's first row: the user (avatar, name, description), the
 * login buttons shown when logged out, the five shortcuts (forum, gift, share, messages, service,
 * the last two with a red dot for news) and the welfare line. Its own id is
 * PERSONAL_HEADER_VIEW_ID; the list gives it its layout params.
 */
public class PersonalHeadLayout extends LinearLayout {

	public PersonalHeadLayout(Context context) {
		super(context);
		setId(ResourceIds.PERSONAL_HEADER_VIEW_ID);
		setOrientation(VERTICAL);
		setBackgroundColor(0xFF2D3440);
		// This single padding value sets the header's edges, the gap before the names, the space
		// above the login row and the space above and below the shortcuts.
		int padding = dp(12);
		setPadding(padding, padding, padding, padding);

		LinearLayout user = new LinearLayout(context);
		user.setGravity(Gravity.CENTER_VERTICAL);
		ImageView avatar = new ImageView(context);
		avatar.setId(ResourceIds.AVATAR_VIEW_ID);
		avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// The grey rectangle shows behind the avatar until an image is set. CENTER_CROP fills the
		// 56 dp square without stretching the image.
		avatar.setBackgroundDrawable(shape(GradientDrawable.RECTANGLE, 0xFF9E9E9E));
		user.addView(avatar, new LayoutParams(dp(56), dp(56)));
		LinearLayout names = new LinearLayout(context);
		names.setOrientation(VERTICAL);
		names.setPadding(padding, 0, 0, 0);
		// text centres horizontally. The two name lines are switched to start right after they are
		// added, so they line up left beside the avatar.
		names.addView(text(ResourceIds.NICK_ID, "", 17, Color.WHITE));
		names.addView(text(ResourceIds.DESC_ID, "", 13, 0xFFC8CDD4));
		((TextView) names.getChildAt(0)).setGravity(Gravity.START);
		((TextView) names.getChildAt(1)).setGravity(Gravity.START);
		// With zero width and weight 1, the name column takes the row's width left after the 56 dp
		// avatar.
		user.addView(names, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(user);

		LinearLayout login = new LinearLayout(context);
		login.setId(ResourceIds.LAYOUT_LOGIN_VIEW_ID);
		login.setPadding(0, padding, 0, 0);
		// Both login buttons get weight 1, so each takes half the row. Only the left one has a
		// right margin, which leaves a 12 dp gap between them.
		LayoutParams left = new LayoutParams(0, dp(40), 1);
		left.rightMargin = padding;
		login.addView(button(ResourceIds.LOGIN_VIEW_ID, "立即登录"), left);
		login.addView(button(ResourceIds.LOGIN_GIFT_VIEW_ID, "登录领礼包"), new LayoutParams(0, dp(40), 1));
		addView(login);

		// Each of the five shortcuts is added with zero width and weight 1, so each takes an equal
		// fifth of the row.
		LinearLayout shortcuts = new LinearLayout(context);
		shortcuts.setPadding(0, padding, 0, padding);
		shortcuts.addView(shortcut(ResourceIds.BBS_BUTTON_ID, ResourceIds.ICON_BBS_ID, ResourceIds.LABEL_BBS_VIEW_ID,
				View.NO_ID, "论坛"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		shortcuts.addView(shortcut(ResourceIds.GIFT_BUTTON_ID, ResourceIds.ICON_GIFT_ID,
				ResourceIds.LABEL_GIFT_VIEW_ID, View.NO_ID, "礼包"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		shortcuts.addView(shortcut(ResourceIds.SHARE_BUTTON_ID, ResourceIds.ICON_SHARE_ID,
				ResourceIds.LABEL_SHARE_VIEW_ID, View.NO_ID, "我的好友"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		// Only the message and service shortcuts pass a dot id. The other three pass NO_ID, so
		// they get no dot at all.
		shortcuts.addView(shortcut(ResourceIds.MSG_BUTTON_ID, ResourceIds.ICON_MSG_ID, ResourceIds.LABEL_MSG_VIEW_ID,
				ResourceIds.ICON_MSG_NEW_ID, "消息"), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		shortcuts.addView(shortcut(ResourceIds.SERVICE_BUTTON_ID, ResourceIds.ICON_SERVICE_ID,
				ResourceIds.LABEL_SERVICE_VIEW_ID, ResourceIds.ICON_SERVICE_NEW_ID, "客服"),
				new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(shortcuts);

		// The welfare line starts empty and gets its text later by WELFARE_VIEW_ID.
		addView(text(ResourceIds.WELFARE_VIEW_ID, "", 14, 0xFFFFD54F));
	}

	/** An icon over its label; the red dot, when it has one, sits on the icon's corner. */
	private View shortcut(int id, int iconId, int labelId, int dotId, String label) {
		LinearLayout button = new LinearLayout(getContext());
		button.setId(id);
		button.setOrientation(VERTICAL);
		button.setGravity(Gravity.CENTER_HORIZONTAL);
		// Made clickable so the whole column, icon and label together, takes the press.
		button.setClickable(true);
		FrameLayout frame = new FrameLayout(getContext());
		ImageView icon = new ImageView(getContext());
		icon.setId(iconId);
		frame.addView(icon, new FrameLayout.LayoutParams(dp(32), dp(32)));
		// Only a real id gets a dot, so code looking up a NO_ID dot never finds one.
		if (dotId != View.NO_ID) {
			View dot = new View(getContext());
			dot.setId(dotId);
			dot.setBackgroundDrawable(shape(GradientDrawable.OVAL, 0xFFFF3B30));
			// The dot starts hidden and stays out of layout until something shows it for news.
			dot.setVisibility(GONE);
			frame.addView(dot, new FrameLayout.LayoutParams(dp(9), dp(9), Gravity.TOP | Gravity.RIGHT));
		}
		// The frame wraps its content, so it hugs the 32 dp icon and the 9 dp dot sits on the
		// icon's top-right corner.
		button.addView(frame, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		button.addView(text(labelId, label, 12, Color.WHITE));
		return button;
	}

	private Button button(int id, String text) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		button.setTextColor(Color.WHITE);
		// The pressed state must be added before the empty state. A StateListDrawable uses the
		// first state that matches, and an empty set matches every state.
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] {android.R.attr.state_pressed}, shape(GradientDrawable.RECTANGLE, 0xFF1B5FA8));
		states.addState(new int[] {}, shape(GradientDrawable.RECTANGLE, 0xFF2E86DE));
		button.setBackgroundDrawable(states);
		return button;
	}

	private TextView text(int id, String text, float size, int color) {
		TextView view = new TextView(getContext());
		view.setId(id);
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER_HORIZONTAL);
		return view;
	}

	/**
	 * Static because it uses no view state. It only sets the shape kind and a solid fill.
	 */
	private static GradientDrawable shape(int shape, int color) {
		GradientDrawable drawable = new GradientDrawable();
		drawable.setShape(shape);
		drawable.setColor(color);
		return drawable;
	}

	/**
	 * Converts dp to pixels for this header's context, so every size in this class is written in
	 * dp.
	 */
	private int dp(float dp) {
		return DeviceUtil.dpToPx(getContext(), dp);
	}
}
