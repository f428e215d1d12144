package com.zentero.qcoinpay.payview.customview;

public interface CustomEditText$countnumCallback {
	void fisrtMeetMax();
	
	void fisrtnotMeetMax();
}
