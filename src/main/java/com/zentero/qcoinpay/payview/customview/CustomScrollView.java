package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.widget.ScrollView;

/**
 * The scroll view whose content the pages move up over the safe keyboard and back
 * (PPUtils.justMoveByCustomScrollView).
 */
public class CustomScrollView extends ScrollView {

	public CustomScrollView(Context context) {
		super(context);
	}
}
