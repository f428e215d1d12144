/*
 * A process-wide singleton that uses OperatorInterface to read the IMSI or IMEI of one card slot
 * and to tell whether at least two cards are present. The first getInstance call fixes the context
 * held in a static field, and later calls ignore their argument. Each query catches any exception,
 * logs it, and falls back to "" or false.
 */
package com.zentero.qcoinpay.utils;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.zentero.framework.LogUtil;

/**
 * 双卡功能
 */
public final class TwoSimsUtil {

	private static final String TAG = "TwoSimsUtil";

	private static TwoSimsUtil mInstance = null;

	private static Context mContext;

	private TwoSimsUtil(Context context) {
		mContext = context;
		// Keeps the application context rather than the caller's.
		mContext = mContext.getApplicationContext();
	}

	public static TwoSimsUtil getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new TwoSimsUtil(context);
		}
		return mInstance;
	}

	/**
	 * 获取单个卡的IMEI
	 * 
	 * @param slotId
	 *            卡槽号 从0开始
	 */
	public final String getIMEI(int slotId) {
		String imei = null;
		try {
			imei = OperatorInterface.getPhoneCardsList_card(mContext, slotId)
					.getIMEI();
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception", e);
		}
		// Null or empty results become "", so callers never see null.
		return TextUtils.isEmpty(imei) ? "" : imei;
	}

	/**
	 * 获取单个卡的IMSI
	 * 
	 * @param slotId
	 *            卡槽号 从0开始
	 */
	public final String getIMSI(int slotId) {
		String imsi = null;
		try {
			imsi = OperatorInterface.getPhoneCardsList_card(mContext, slotId)
					.getIMSI();
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception", e);
		}
		return TextUtils.isEmpty(imsi) ? "" : imsi;
	}

	/**
	 * 判断是否是双卡
	 */
	public final boolean isTwoCard() {
		boolean isTwoCard = false;
		try {
			// Two or more cards count as dual-card.
			isTwoCard = OperatorInterface.telephoneEnvConfig.getCardCount() >= 2;
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception", e);
		}
		return isTwoCard;
	}
}
