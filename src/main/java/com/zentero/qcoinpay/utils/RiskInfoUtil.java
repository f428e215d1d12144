/*
 * Gathers device and network identifiers and the current location into a request parameter map for
 * risk checks. The getters delegate to Utils, the LocationUtil singleton or TwoSimsUtil. setParam
 * calls them all and writes only keys the caller has not set, skipping empty values, except that
 * location and citycode are always added, possibly empty, when absent. setParam reads whatever
 * getCurLocation holds at that moment. refreshLocation and requestLocationInfo ask the location
 * singleton for an update, and stopLocation ends it.
 */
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

	private static final String TAG = "RiskInfoUtil";

	private final Context mContext;

	private final LocationUtil mLocatUtil;

	private final TwoSimsUtil simsUtil;

	public RiskInfoUtil(Context context) {
		mContext = context;
		// The location helper gets the application context, since it is a shared instance.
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
		// With two cards the result is "imsi1|imsi2", or slot 1's value alone when slot 0 is
		// empty; for example "A" and "" give "A|".
		String imsi = null;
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
	public void setParam(HashMap<String, String> params) {
		// Every value is computed up front, even for keys already present.
		String imei = getPhoneImei();
		String imsi = getPhoneImsi();
		String clientIp = getHostIp();
		String mac = getLocalMacAddress();
		String lineNum = getPhoneNum();
		String phoneType = getPhoneType();
		if (!TextUtils.isEmpty(imei) && !params.containsKey("imei")) {
			params.put("imei", imei);
		}
		if (!TextUtils.isEmpty(imsi) && !params.containsKey("imsi")) {
			params.put("imsi", imsi);
		}
		if (!TextUtils.isEmpty(clientIp) && !params.containsKey("client_ip")) {
			params.put("client_ip", clientIp);
		}
		if (!TextUtils.isEmpty(mac) && !params.containsKey("mac")) {
			params.put("mac", mac);
		}
		if (!TextUtils.isEmpty(lineNum) && !params.containsKey("lineNum")) {
			params.put("lineNum", lineNum);
		}
		if (!TextUtils.isEmpty(phoneType) && !params.containsKey("phone_type")) {
			params.put("phone_type", phoneType);
		}
		if (!params.containsKey("os_version")) {
			// The API level as a decimal string.
			params.put("os_version", Integer.toString(Build.VERSION.SDK_INT));
		}
		if (!params.containsKey("version")) {
			params.put("version", Config.OUT_VERSION);
		}
		// 记录位置信息
		AMapLocation curLocation = LocationUtil.getInstance(mContext).getCurLocation();
		if (!params.containsKey("location")) {
			String location = "";
			if (curLocation != null) {
				// Written as "latitude|longitude", or an empty string when there is no fix.
				location = curLocation.getLatitude() + "|" + curLocation.getLongitude();
			}
			params.put("location", location);
		}
		if (!params.containsKey("citycode")) {
			// The city code comes from the location's extras bundle; it is an empty string when
			// there is no fix, no extras or no value.
			if (curLocation != null && curLocation.getExtras() != null) {
				String cityCode = curLocation.getExtras().getString(
						"citycode");
				if (TextUtils.isEmpty(cityCode)) {
					cityCode = "";
				}
				params.put("citycode", cityCode);
			} else {
				params.put("citycode", "");
			}
		}
	}

	public void stopLocation() {
		mLocatUtil.stopLocation();
	}
}
