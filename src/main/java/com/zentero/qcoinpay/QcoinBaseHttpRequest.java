/*
 * Extends the framework's asynchronous HTTP request with this SDK's session header, default
 * parameters and request signature. The overridden hook addExtraHeaders sends the stored Q and T
 * cookies. The hook addExtraParams makes sure qid and from are present, then folds device details
 * into one encoded secure_url_paras value. It then builds a sorted key=value string of all
 * parameters and adds its signature as sign. If no qid is available, every activity is closed and
 * no further parameters are added. Timeouts come from the two static fields when the request is
 * constructed.
 */
package com.zentero.qcoinpay;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.AsyncHttpRequest;
import com.zentero.framework.net.BaseResponseHandler;
import com.zentero.framework.net.IRequestHandle;
import com.zentero.framework.net.RequestParams;
import com.zentero.framework.util.Base64;
import com.zentero.framework.util.Utils;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.user.UserInfo;
import com.zentero.qcoinpay.utils.Config;
import com.zentero.qcoinpay.utils.SignUtil;
import com.zentero.qcoinpay.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QcoinBaseHttpRequest extends AsyncHttpRequest{
	private Context mContext;
	private static final String TAG = "QcoinBaseHttpRequest";
	
	public static final String HEADER_KEY_QT = "Cookie";
	public static final String PARAM_KEY_QID = "qid";
	public static final String FROM = "from";
	public static final String PARAM_KEY_SIGN = "sign";
	
	/**
	 * Keys moved out of the plain parameters into the encoded block. app_version, qid and from are
	 * also filled by setParam, but they stay as plain parameters.
	 */
	private static final String[] deviceParams = new String[] {"imei", "imsi", "client_ip", "mac","version", "isapk", "os_version", "phone_type","lineNum" };
	/**
	 * Empty, so the first loop in getSecureString appends nothing.
	 */
	private static final String[] desParams = new String[] { };
	
	/**
	 * Read only in the constructor, so changing them affects only requests created afterwards.
	 */
	public static int ConnectTimeout = 20 * 1000;
	public static int RequestTimeout = 30 * 1000;
	
	public QcoinBaseHttpRequest(Context context) {
		super(context);
		this.setAllowHttpsRetry(true);
		this.mContext = context;
		this.setConnectTimeout(ConnectTimeout);
		this.setRequestTimeout(RequestTimeout);
	}
	
	// moves the device params out of the map into one DES-encrypted, Base64-encoded string
	private String getSecureString(HashMap paramsMaps) {
		// setParam runs first and fills device values into this same map, so the loops below can
		// find them; those keys are then removed from the map passed in.
		setParam(paramsMaps);
		StringBuilder deviceInfoBuilder = new StringBuilder();
		for (int i = 0; i < desParams.length; i++) {
			if (paramsMaps.containsKey(desParams[i])) {
				deviceInfoBuilder.append(desParams[i]).append("=").append(paramsMaps.get(desParams[i])).append("&");
				paramsMaps.remove(desParams[i]);
			}
		}
		for (int i = 0; i < deviceParams.length; i++) {
			if (paramsMaps.containsKey(deviceParams[i])) {
				deviceInfoBuilder.append(deviceParams[i]).append("=").append(paramsMaps.get(deviceParams[i])).append("&");
				paramsMaps.remove(deviceParams[i]);
			}
		}
		// Drops the trailing '&', so "imei=1&mac=2&" becomes "imei=1&mac=2". If no keys were
		// found, the string stays empty.
		if(deviceInfoBuilder.length() > 0) {
			deviceInfoBuilder.deleteCharAt(deviceInfoBuilder.length() - 1);
		}
		return Base64.encode(SignUtil.getDesSign(deviceInfoBuilder.toString()));
	}
	
	private void setParam(HashMap paramsMap) {
		String deviceId = Utils.getPhoneImei(mContext);
		String imsi = Utils.getPhoneImsi(mContext);
		String client_ip = Utils.getHostIp();
		String mac = Utils.getLocalMacAddress();
		String lineNum=Utils.getPhoneNum(mContext);
		String phone_type=Utils.getPhoneType();

		// Each value is added only when it is non-empty and the caller has not already supplied
		// it, so caller values take precedence.
		if ((!TextUtils.isEmpty(deviceId)) && (!paramsMap.containsKey("imei"))) {
			paramsMap.put("imei", deviceId);
		}

		if ((!TextUtils.isEmpty(imsi)) && (!paramsMap.containsKey("imsi"))) {
			paramsMap.put("imsi", imsi);
		}

		if ((!TextUtils.isEmpty(client_ip)) && (!paramsMap.containsKey("client_ip"))) {
			paramsMap.put("client_ip", client_ip);
		}
		if ((!TextUtils.isEmpty(mac)) && (!paramsMap.containsKey("mac"))) {
			paramsMap.put("mac", mac);
		}
		if ((!TextUtils.isEmpty(lineNum)) && (!paramsMap.containsKey("lineNum"))) {
			paramsMap.put("lineNum", lineNum);
		}
		
		if ((!TextUtils.isEmpty(phone_type)) && (!paramsMap.containsKey("phone_type"))) {
			paramsMap.put("phone_type", phone_type);
		}
		
		
		// From here on, defaults are added whenever the key is absent, with no emptiness check.
		if (!paramsMap.containsKey("os_version")) {
			paramsMap.put("os_version", Build.VERSION.SDK_INT+"");
		}
		if (!paramsMap.containsKey("version")) {
			paramsMap.put("version", Config.OUT_VERSION);
		}
		if (!paramsMap.containsKey("app_version")) {
			paramsMap.put("app_version", Utils.getVersionCode(mContext)+"");
		}
		if (!paramsMap.containsKey("isapk")) {
			paramsMap.put("isapk", "Y");
		}
		if (!paramsMap.containsKey("qid")) {
			paramsMap.put("qid", UserInfo.qid);
		}
		if (!paramsMap.containsKey("from")) {
			paramsMap.put("from", Config.FROM);
		}
		
	}
	
	@Override
	protected void addExtraHeaders(Map headerMap) {
		// Produces "Q=<qCookie>;T=<tCookie>" from the UserInfo values current when this hook runs.
		headerMap.put(HEADER_KEY_QT, "Q="+UserInfo.qCookie+";T="+UserInfo.tCookie);
		
	}

	@Override
	protected void addExtraParams(RequestParams params) {
		if (!params.getStringParams().containsKey(PARAM_KEY_QID)) {
			// With no qid available, a forced-logout toast is shown and every activity is closed
			// through RootActivity.killAll. The method then returns, so secure_url_paras and sign
			// are never added.
			if(TextUtils.isEmpty(UserInfo.qid)) {
				ToastUtil.showAtBottom(mContext, OutRes.getString(OutRes.string.force_logout));
				RootActivity.killAll();
				return;
			}
			params.add(PARAM_KEY_QID, UserInfo.qid);
		}
		if(!params.getStringParams().containsKey(FROM)) {
			params.add(FROM, Config.FROM);
		}
		
		String secureParams = "";
		// Any failure while building the secure string is logged, and an empty secure_url_paras is
		// sent instead.
		try {
			secureParams = getSecureString(params.getStringParams());
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception", e);
		}
		params.add("secure_url_paras", secureParams);

		LogUtil.e(TAG, "secureParams = " + secureParams);
		LinkedHashMap<String, String> map = params.getStringParams();
		// Keys are sorted so the signed string does not depend on insertion order. sign is added
		// afterwards, so it is never part of its own input.
		List<String> list = new ArrayList<String>(map.keySet());
		Collections.sort(list);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			String key = list.get(i);
			String value = map.get(key);
			// Pairs with an empty key or an empty value are left out of the signed string.
			if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
				sb.append(key).append('=').append(value);
				if (i != list.size() - 1) {
					sb.append('&');
				}
			}
		}
		LogUtil.e(TAG, "SB addparam : " + sb.toString());
		String sign = SignUtil.getSign(sb.toString());
		LogUtil.e(TAG, "STR = " + sign);
		params.add(PARAM_KEY_SIGN, sign);
		
		LogUtil.e(TAG, "addparam : " + params.getParamString());
		
	}

	@Override
	public IRequestHandle get(String url, Map headers,
			RequestParams params, BaseResponseHandler responseHandler) {
		// Only narrows the return type to IRequestHandle; the request itself is sent by the
		// parent.
		return (IRequestHandle) super.get(url, headers, params, responseHandler);
	}

	@Override
	public IRequestHandle post(String url, Map headers,
			RequestParams params, BaseResponseHandler responseHandler) {
		return (IRequestHandle) super.post(url, headers, params, responseHandler);
	}

}
