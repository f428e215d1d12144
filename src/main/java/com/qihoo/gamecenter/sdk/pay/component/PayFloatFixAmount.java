package com.qihoo.gamecenter.sdk.pay.component;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

import java.util.Locale;

/**
 * Shows a fixed amount in yuan. A new amount goes to the listener as 65286 with the amount in fen.
 */
public class PayFloatFixAmount extends LinearLayout {

	private final TextView amountView;
	private PayEventListener listener;
	private long amount;

	public PayFloatFixAmount(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		TextView label = new TextView(context);
		label.setText("支付金额：");
		label.setTextColor(0xFF666666);
		label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.scaleTextSize(context, 14.0f));
		addView(label);
		amountView = new TextView(context);
		amountView.setTextColor(0xFFF08A00);
		amountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.scaleTextSize(context, 22.0f));
		addView(amountView);
	}

	/** The landscape theme (65282) puts the label beside the amount, the others above it. */
	public void setTheme(int theme) {
		setOrientation(theme == 65282 ? HORIZONTAL : VERTICAL);
	}

	public void setAmount(long amount) {
		boolean changed = amount != this.amount;
		this.amount = amount;
		amountView.setText(String.format(Locale.US, "%d.%02d 元", amount / 100, amount % 100));
		if (changed && listener != null) {
			listener.onEvent(65286, this, Long.valueOf(amount));
		}
	}

	public void setAmountListener(PayEventListener listener) {
		this.listener = listener;
	}
}
