/*
 * Holds the text and icon views of one AmountsAdapter row so that getView can reach them from the
 * row's tag.
 */
package com.zentero.qcoinpay.payview.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AmountsAdapterContainer {
	final AmountsAdapter adapter;
	public TextView tv;
	public ImageView img;
	
	AmountsAdapterContainer(AmountsAdapter adapter) {
		this.adapter = adapter;
	}
}
