/*
 * Runs a server request and, when its JSON reply reports an expired login, logs in again and
 * repeats the request once. Only an errno of 4001 triggers the relogin. Empty replies, non-JSON
 * replies and replies with any other errno are returned unchanged.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.loginretry;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import org.json.JSONObject;

public class LoginRetryHelper {
	
	/**
	 * 登录请求过期重试
	 * 
	 * @param retry
	 *  {@link RetryRequest}
	 * @return 服务器响应字符串
	 */
	public static String requestWithRelogin(Context context, RetryRequest retry) {
		LogUtil.debug("RequestWithLoginLogic", "request Entry!");
		if (retry == null) {
			return null;
		}
		// This is the first attempt. A null or empty reply is handed back without any expiry
		// check.
		String ret = retry.request();
		if (TextUtils.isEmpty(ret)) {
			return ret;
		}
		// 登录过期检测
		try {
			JSONObject obj = new JSONObject(ret);
			if (isLoginExpired(obj)) {
				LogUtil.debug("RequestWithLoginLogic", "login error");
				if (PluginVersion.relogin(context)) {
					LogUtil.debug("RequestWithLoginLogic", "relogin success");
					// There is only one retry, and the second reply is returned as is. If relogin
					// fails, the first reply is kept.
					ret = retry.request();
				}
			}
		} catch (Exception e) {
			
		}
		return ret;
	}
	
	/**
	 * 判断是否是登录过期
	 * 
	 * @param obj
	 * @return
	 */
	private static boolean isLoginExpired(JSONObject obj) {
		// 当返回码是4001时，登录过期，重新登录
		try {
			// A missing or non-numeric errno yields -1, so it never counts as expired.
			int errno = obj.optInt("errno", -1);
			if (4001 == errno) {
				return true;
			}
		} catch (Exception e) {
			
		}
		return false;
	}

}
