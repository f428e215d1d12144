/*
 * Builds a Dialog from three stacked views (header, content and a button row) and tracks every
 * shown dialog in one static list shared across instances. show() puts the dialog at the end of
 * that list and dismiss() takes it out. getCurrent() returns the last entry, which is the topmost
 * dialog. The size passed to setContent is stored and applied only when show() runs, so it must be
 * set before showing.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.res.PayResources;

import java.util.ArrayList;
import java.util.List;

/**
 * The pay screens' dialog: a header with the title, the content, and a row of buttons. A button
 * closes the dialog, then runs its listener. The dialogs on screen are kept, the last shown on top.
 */
public class PayDialog extends Dialog {

	/**
	 * All access is synchronized on the list itself, because dialogs may be shown or dismissed
	 * from different threads.
	 */
	private static final List<PayDialog> showing = new ArrayList<PayDialog>();

	private final Activity activity;
	private final LinearLayout root;
	private final TextView header;
	private final FrameLayout content;
	private final LinearLayout buttons;
	/**
	 * -2 means wrap content; it stays in effect unless setContent changes it.
	 */
	private int width = -2;
	private int height = -2;
	private boolean showFailed;

	public PayDialog(Activity activity) {
		super(activity);
		this.activity = activity;
		// The feature must be requested before setContentView below adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int padding = DeviceUtil.dpToPx(activity, 10.0f);
		root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);
		header = new TextView(activity);
		header.setGravity(Gravity.CENTER);
		header.setPadding(padding, padding, padding, padding);
		header.setTextColor(0xFF333333);
		header.setTextSize(18.0f);
		content = new FrameLayout(activity);
		buttons = new LinearLayout(activity);
		buttons.setPadding(padding, padding / 2, padding, padding);
		root.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		root.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		// A transparent window background leaves only root's own background visible, whether that
		// is white or what setBackgroundRes sets.
		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	/** The dialog on top, or null. */
	public static PayDialog getCurrent() {
		synchronized (showing) {
			return showing.isEmpty() ? null : showing.get(showing.size() - 1);
		}
	}

	/** Style 0 is the alert: the title above the message and the buttons; the others have no header. */
	public void setStyle(int style) {
		setHeaderVisible(style == 0);
	}

	@Override
	public void setTitle(CharSequence title) {
		header.setText(title);
	}

	public void setHeaderVisible(boolean visible) {
		header.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/** The theme is the screen's orientation: 65282 landscape, 65281 portrait. */
	public void applyTheme(int theme) {
		// Any other value leaves the activity's orientation unchanged.
		if (theme == 65282) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else if (theme == 65281) {
			activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	public void setBackgroundRes(int id) {
		root.setBackground(PayResources.getInstance(activity).getDrawable(id));
	}

	public View createMessageView(String message, int gravity) {
		int padding = DeviceUtil.dpToPx(activity, 15.0f);
		TextView view = new TextView(activity);
		view.setPadding(padding, padding, padding, padding);
		view.setGravity(gravity);
		view.setText(message);
		view.setTextColor(0xFF333333);
		view.setTextSize(15.0f);
		return view;
	}

	public void setMessage(String message, int gravity, FrameLayout.LayoutParams params) {
		content.removeAllViews();
		content.addView(createMessageView(message, gravity), params);
	}

	/** The content and the window's size (pixels, or -1 / -2 for match and wrap). */
	public void setContent(View view, int width, int height) {
		// Replaces any earlier content or message view.
		content.removeAllViews();
		content.addView(view);
		// The requested width is also used as the view's minimum width; the window size itself
		// waits for show().
		view.setMinimumWidth(width);
		this.width = width;
		this.height = height;
	}

	public void setPositiveButton(String text, View.OnClickListener listener) {
		addButton(text, listener, 0xC000004F, 0xC0000051);
	}

	/** The images are the normal and the pressed background. */
	public void setLeftButton(String text, View.OnClickListener listener, int... backgroundIds) {
		// At least one image id must be passed, since addButton reads the first. A missing pressed
		// image becomes 0.
		addButton(text, listener, backgroundIds);
	}

	public void setRightButton(String text, View.OnClickListener listener, int... backgroundIds) {
		addButton(text, listener, backgroundIds);
	}

	private void addButton(String text, final View.OnClickListener listener, int... backgroundIds) {
		Button button = new Button(activity);
		button.setText(text);
		// White text depends only on the first id. Any button whose normal image is the positive
		// one gets white text, and every other button gets grey.
		button.setTextColor(backgroundIds[0] == 0xC000004F ? Color.WHITE : 0xFF666666);
		PayResources.getInstance(activity).setStateBackground(button, backgroundIds[0],
				backgroundIds.length > 1 ? backgroundIds[1] : 0, 0);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissing first takes this dialog off the list before the listener runs. If the
				// listener opens another dialog, getCurrent returns that one.
				dismiss();
				listener.onClick(v);
			}
		});
		// Width 0 with weight 1 splits the row evenly: two buttons each take half of what is left
		// after the 10dp gap.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, DeviceUtil.dpToPx(activity, 40.0f), 1.0f);
		// Only the buttons after the first get the left gap, so the row has no leading margin.
		params.leftMargin = buttons.getChildCount() == 0 ? 0 : DeviceUtil.dpToPx(activity, 10.0f);
		buttons.addView(button, params);
	}

	/** A window that cannot be shown (its activity is gone) is only marked: see isShowFailed. */
	@Override
	public void show() {
		try {
			super.show();
			// The window exists only after super.show(), so the stored size is applied here.
			getWindow().setLayout(width, height);
			synchronized (showing) {
				// Removing first means a dialog shown again moves to the top instead of appearing
				// twice.
				showing.remove(this);
				showing.add(this);
			}
		} catch (WindowManager.BadTokenException e) {
			// A failed dialog never enters the list, so getCurrent will not return it.
			showFailed = true;
		}
	}

	public boolean isShowFailed() {
		return showFailed;
	}

	@Override
	public void dismiss() {
		synchronized (showing) {
			// Removing a dialog that was never shown does nothing, so dismiss is harmless on any
			// dialog.
			showing.remove(this);
		}
		super.dismiss();
	}
}
