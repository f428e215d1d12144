package com.zentero.qcoinpay.payview.customview;

import android.app.Activity;
import android.widget.TextView;

/**
 * Shows the item picked from its array; the page opens the list to pick from.
 */
public class SprinerTextView extends TextView {

	private String[] mArray;

	public SprinerTextView(Activity context) {
		super(context);
		setSingleLine();
	}

	public void setArray(String[] array) {
		mArray = array;
	}
}
