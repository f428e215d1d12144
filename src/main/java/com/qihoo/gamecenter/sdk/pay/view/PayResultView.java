package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.component.PayPanelBase;

/**
 * The outcome of a pay on a channel (named for the caller of the view): a title and a message, with the buttons to close (65285) or
 * to pay another way (65294).
 */
public class PayResultView extends PayPanelBase {

	private TextView titleView;
	private TextView messageView;
	private LinearLayout buttons;
	private int status;
	private String title;
	private String message;
	private boolean buttonsVisible = true;

	public PayResultView(Activity activity, Intent intent, String channel) {
		super(activity, intent);
	}

	@Override
	protected View createContentView(int theme) {
		int padding = DeviceUtil.dpToPx(context, 10.0f);
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		main.setPadding(0, padding, 0, 0);
		titleView = new TextView(context);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.scaleTextSize(context, 18.0f));
		main.addView(titleView);
		messageView = new TextView(context);
		messageView.setTextColor(0xFF666666);
		messageView.setPadding(0, padding, 0, padding);
		main.addView(messageView);
		buttons = new LinearLayout(context);
		buttons.addView(actionButton("确定", 65285, 0xFFFFFFFF, 0xC000004F, 0xC0000051, 0),
				new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		params.leftMargin = padding;
		buttons.addView(actionButton("其它支付方式", 65294, 0xFF666666, 0xC0000041, 0xC0000042, 0), params);
		main.addView(buttons);
		update();
		return main;
	}

	public void setButtonsVisible(boolean visible) {
		buttonsVisible = visible;
		update();
	}

	/** Status 0 is a success (green title), any other a pay not done (orange). */
	public void showResult(int status, String title, String message) {
		this.status = status;
		this.title = title;
		this.message = message;
		update();
	}

	/** Closes the view, as its close button does, after the delay. */
	public void closeDelayed(long millis) {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			@Override
			public void run() {
				fireEvent(65285, null);
			}
		}, millis);
	}

	private void update() {
		if (titleView != null) {
			titleView.setText(title);
			titleView.setTextColor(status == 0 ? 0xFF2E9E5B : 0xFFF08A00);
			messageView.setText(message);
			buttons.setVisibility(buttonsVisible ? View.VISIBLE : View.GONE);
		}
	}
}
