package com.zentero.qcoinpay.payview.customview;

import android.app.Activity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.utils.PPUtils;

/**
 * A tip shown over a field of a RelativeLayout, e.g. that the password is missing. It starts
 * hidden.
 */
public class BubbleView extends TextView {

	public BubbleView(Activity context) {
		super(context);
		int padding = PPUtils.dip2px(context, 6);
		setPadding(padding, padding, padding, padding);
		setTextSize(12);
		setTextColor(0xffffffff);
		setBackgroundColor(0xffd90000);
		setVisibility(INVISIBLE);
	}

	/**
	 * Puts the bubble at top and left in its RelativeLayout parent and shows tip in it.
	 */
	public void setLocation(int top, int left, String tip) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) getLayoutParams();
		params.topMargin = top;
		params.leftMargin = left;
		setLayoutParams(params);
		setText(tip);
	}
}
