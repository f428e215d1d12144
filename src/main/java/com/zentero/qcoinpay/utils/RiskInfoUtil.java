package com.zentero.qcoinpay.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.amap.api.location.AMapLocation;
import com.zentero.framework.LogUtil;
import com.zentero.framework.util.LocationUtil;
import com.zentero.framework.util.LocationUtil.LOCATIONCALLBACK;
import com.zentero.framework.util.Utils;

import java.util.HashMap;

/**
 * 风控相关
 */

public class RiskInfoUtil {

	private static final String TAG = "RiskInfoUtil";;

	private final Context mContext;

	private final LocationUtil mLocatUtil;

	private final TwoSimsUtil simsUtil;

	public RiskInfoUtil(Context context) {
		mContext = context;
		// The location helper gets the application context, not the passed one.
		mLocatUtil = LocationUtil.getInstance(mContext.getApplicationContext());
		simsUtil = TwoSimsUtil.getInstance(mContext);
	}

	public String getHostIp() {
		return Utils.getHostIp();
	}

	public String getLocalMacAddress() {
		return Utils.getLocalMacAddress();
	}

	public String getPhoneImei() {
		return Utils.getPhoneImei(mContext);
	}

	// 双卡下，获取IMSI行为
	public String getPhoneImsi() {
		String imsi = null;
		// Dual card gives "imsi1|imsi2". An empty slot 0 gives just the slot 1 value; an empty
		// slot 1 leaves a trailing "|". The getters never return null.
		if (simsUtil.isTwoCard()) {
			StringBuilder sb = new StringBuilder();
			String imsi1 = simsUtil.getIMSI(0);
			String imsi2 = simsUtil.getIMSI(1);
			if (!TextUtils.isEmpty(imsi1)) {
				sb.append(imsi1).append('|');
			}
			sb.append(imsi2);
			LogUtil.d(TAG, "IMSI is : " + sb);
			imsi = sb.toString();
		} else {
			imsi = Utils.getPhoneImsi(mContext);
		}
		return imsi;
	}

	public String getPhoneNum() {
		return Utils.getPhoneNum(mContext);
	}

	public String getPhoneType() {
		return Utils.getPhoneType();
	}

	public void refreshLocation() {
		mLocatUtil.refreshLocation();
	}

	public void requestLocationInfo(LOCATIONCALLBACK callBack) {
		mLocatUtil.refreshLocation(callBack);
	}

	/*
	 * 封装用户手机设备信息等风控参数，已存在的键不覆盖。
	 */
	public void setParam(HashMap<String, String> mTasks) {
		String imei = getPhoneImei();
		String imsi = getPhoneImsi();
		String clientIp = getHostIp();
		String mac = getLocalMacAddress();
		String lineNum = getPhoneNum();
		String phoneType = getPhoneType();
		// Keys the caller already set are kept. Empty device values are skipped, so those keys may
		// be absent.
		if (!TextUtils.isEmpty(imei) && !mTasks.containsKey("imei")) {
			mTasks.put("imei", imei);
		}
		if (!TextUtils.isEmpty(imsi) && !mTasks.containsKey("imsi")) {
			mTasks.put("imsi", imsi);
		}
		if (!TextUtils.isEmpty(clientIp) && !mTasks.containsKey("client_ip")) {
			mTasks.put("client_ip", clientIp);
		}
		if (!TextUtils.isEmpty(mac) && !mTasks.containsKey("mac")) {
			mTasks.put("mac", mac);
		}
		if (!TextUtils.isEmpty(lineNum) && !mTasks.containsKey("lineNum")) {
			mTasks.put("lineNum", lineNum);
		}
		if (!TextUtils.isEmpty(phoneType) && !mTasks.containsKey("phone_type")) {
			mTasks.put("phone_type", phoneType);
		}
		if (!mTasks.containsKey("os_version")) {
			// The API level as text, e.g. "23".
			mTasks.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
		}
		if (!mTasks.containsKey("version")) {
			mTasks.put("version", Config.OUT_VERSION);
		}
		// 记录位置信息
		AMapLocation curLocation = LocationUtil.getInstance(mContext).getCurLocation();
		if (!mTasks.containsKey("location")) {
			String location = "";
			if (curLocation != null) {
				// Format is "latitude|longitude", e.g. "39.9|116.4".
				location = new StringBuilder(String.valueOf(curLocation
						.getLatitude())).append("|").append(curLocation
						.getLongitude()).toString();
			}
			mTasks.put("location", location);
		}
		if (!mTasks.containsKey("citycode")) {
			if (curLocation != null && curLocation.getExtras() != null) {
				String cityCode = curLocation.getExtras().getString(
						"citycode");
				if (TextUtils.isEmpty(cityCode)) {
					cityCode = "";
				}
				mTasks.put("citycode", cityCode);
			} else {
				mTasks.put("citycode", "");
			}
		}
	}

	public void stopLocation() {
		mLocatUtil.stopLocation();
	}
}
