package com.qihoo.gamecenter.sdk.pay.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.res.PayResources;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

/**
 * A pay panel: a dialog with a header (the logo, back and close), the subclass's content and a
 * footer. One panel shows at a time. Back and close go to the listener as 65285; close (and the
 * back key when there is no back button) first asks the user (a Boolean true).
 */
public abstract class PayPanelBase {

	private static PayPanelBase shown;

	private final Activity activity;
	protected final Context context;
	protected final Intent intent;
	protected final PayResources styleHelper;
	private int theme;
	private boolean headerVisible = true;
	private boolean backVisible;
	private boolean closeVisible;
	private boolean footerVisible = true;
	private PayEventListener listener;
	private PayDialog dialog;

	protected PayPanelBase(Activity activity, Intent intent) {
		this.activity = activity;
		this.context = activity;
		this.intent = intent;
		this.styleHelper = PayResources.getInstance(activity);
	}

	protected abstract View createContentView(int theme);

	public void setTheme(int theme) {
		this.theme = theme;
	}

	public void setHeaderVisible(boolean visible) {
		this.headerVisible = visible;
	}

	public void setBackVisible(boolean visible) {
		this.backVisible = visible;
	}

	public void setCloseVisible(boolean visible) {
		this.closeVisible = visible;
	}

	public void setFooterVisible(boolean visible) {
		this.footerVisible = visible;
	}

	public void setEventListener(PayEventListener listener) {
		this.listener = listener;
	}

	public void fireEvent(int actionId, View view, Object... args) {
		if (listener != null) {
			listener.onEvent(actionId, view, args);
		}
	}

	/** A button that hands its action to the listener, on its images (normal, pressed, disabled). */
	protected Button actionButton(String text, final int actionId, int color, int normalId, int pressedId,
			int disabledId) {
		Button button = new Button(context);
		button.setText(text);
		button.setTextColor(color);
		styleHelper.setStateBackground(button, normalId, pressedId, disabledId);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireEvent(actionId, v);
			}
		});
		return button;
	}

	/** True when the panel handles the action itself; a plain panel leaves each to its listener. */
	public boolean interceptAction(int actionId) {
		return false;
	}

	/** Shows the panel in place of the one shown before; the size is in pixels, or -1 / -2. */
	public void show(int width, int height) {
		if (dialog == null) {
			dialog = new PayDialog(activity) {
				@Override
				public void onBackPressed() {
					fireEvent(65285, null, backVisible || !closeVisible ? new Object[0] : new Object[]{Boolean.TRUE});
				}
			};
			dialog.setCancelable(false);
			dialog.setHeaderVisible(false);
			dialog.applyTheme(theme);
			dialog.setBackgroundRes(0xC0000039);
			dialog.setContent(createPanel(), width, height);
		}
		if (shown != null && shown != this) {
			shown.dismiss();
		}
		shown = this;
		dialog.show();
	}

	public void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
		if (shown == this) {
			shown = null;
		}
	}

	private View createPanel() {
		int padding = DeviceUtil.dpToPx(context, 10.0f);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setPadding(padding, 0, padding, padding);
		LinearLayout header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(0, padding, 0, padding);
		header.addView(headerButton("返回", backVisible, new Object[0]));
		ImageView logo = new ImageView(context);
		logo.setImageDrawable(styleHelper.getDrawable(0x40000046));
		LinearLayout.LayoutParams logoParams = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(context, 119.0f),
				DeviceUtil.dpToPx(context, 20.0f));
		header.addView(logo, logoParams);
		header.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1.0f));
		header.addView(headerButton("关闭", closeVisible, new Object[]{Boolean.TRUE}));
		header.setVisibility(headerVisible ? View.VISIBLE : View.GONE);
		panel.addView(header);
		panel.addView(createContentView(theme));
		TextView footer = new TextView(context);
		footer.setText("支付安全由服务商保障");
		footer.setGravity(Gravity.CENTER);
		footer.setTextColor(0xFF999999);
		footer.setVisibility(footerVisible ? View.VISIBLE : View.GONE);
		panel.addView(footer);
		return panel;
	}

	private TextView headerButton(String text, boolean visible, final Object[] args) {
		TextView button = new TextView(context);
		button.setText(text);
		button.setTextColor(0xFF666666);
		int padding = DeviceUtil.dpToPx(context, 6.0f);
		button.setPadding(padding, 0, padding, 0);
		button.setVisibility(visible ? View.VISIBLE : View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fireEvent(65285, v, args);
			}
		});
		return button;
	}
}
