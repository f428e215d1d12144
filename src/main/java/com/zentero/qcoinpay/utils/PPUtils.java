package com.zentero.qcoinpay.utils;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zentero.framework.crashcatcher.HttpSend;
import com.zentero.framework.util.Base64;
import com.zentero.framework.util.Utils;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;

import java.util.HashMap;

/**
 * Helpers of the module's pages and requests.
 */
public final class PPUtils {

	/**
	 * The broadcast a flow sends before it closes, with the extras type, state, err_code (0 for
	 * none) and inner_call (true when the flow was opened from the coin pay page).
	 */
	public static final String ACTION_BEFORE_EXIT = "com.zentero.qcoinpay.BEFORE_EXIT";

	/** The device and risk parameters that getSecureString moves into the secure string. */
	private static final String[] RISK_PARAMS = {"imei", "imsi", "client_ip", "mac", "lineNum",
			"phone_type", "os_version", "version", "location", "citycode"};

	private PPUtils() {
	}

	public static int getNextId() {
		return Utils.getNextId();
	}

	public static int dip2px(Context context, float dip) {
		return Utils.dip2px(context, dip);
	}

	public static float px2sp(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().scaledDensity;
	}

	public static Configuration getConfiguration(Context context) {
		return context.getResources().getConfiguration();
	}

	/**
	 * @return Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE
	 */
	public static int getOrientation(Context context) {
		return getConfiguration(context).orientation;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void hideInputNotAlways(Activity activity) {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * Scrolls view to y over durationMs.
	 */
	public static void justMoveByCustomScrollView(Context context, CustomScrollView view, int y,
			int durationMs) {
		ObjectAnimator.ofInt(view, "scrollY", y).setDuration(durationMs).start();
	}

	/**
	 * @param sec
	 *            the secure text of a mobile pay password
	 * @return null when it is six digits that are neither all the same nor a run up or down,
	 *         else the message to show
	 */
	public static String getCheckResult(String sec) {
		if (sec == null || !sec.matches("[0-9]{6}")) {
			return OutRes.getString(OutRes.string.mp_check_fail);
		}
		boolean same = true;
		boolean up = true;
		boolean down = true;
		for (int i = 1; i < sec.length(); i++) {
			int step = sec.charAt(i) - sec.charAt(i - 1);
			same &= step == 0;
			up &= step == 1;
			down &= step == -1;
		}
		return same || up || down ? OutRes.getString(OutRes.string.mp_too_simple) : null;
	}

	/**
	 * @param loginPwd
	 *            the login password, or null when none was asked for
	 * @return null when newPwd may be the coin pay password, else the message to show
	 */
	public static String checkQCoinPWD(String newPwd, String surePwd, String userName,
			String loginPwd) {
		if (!newPwd.equals(surePwd)) {
			return OutRes.getString(OutRes.string.pwd_not_same);
		}
		if (newPwd.length() < 6 || newPwd.length() > 18) {
			return OutRes.getString(OutRes.string.pwd_length);
		}
		if (newPwd.equals(userName) || newPwd.equals(loginPwd)) {
			return OutRes.getString(OutRes.string.pwd_same_as_login);
		}
		return null;
	}

	/**
	 * Adds the device and risk parameters to params, moves them out of it into k=v pairs joined
	 * by '&amp;', and encrypts those with AES/CBC, the first 16 characters of key being the key
	 * and the rest the IV.
	 *
	 * @return the cipher text in Base64
	 */
	public static String getSecureString(Context context, HashMap<String, String> params,
			String key) throws Exception {
		new RiskInfoUtil(context).setParam(params);
		StringBuilder risk = new StringBuilder();
		for (String name : RISK_PARAMS) {
			if (params.containsKey(name)) {
				risk.append(risk.length() > 0 ? "&" : "").append(name).append('=')
						.append(params.remove(name));
			}
		}
		AESUtil aes = new AESUtil(key.substring(0, 16), key.substring(16), "AES/CBC/PKCS5Padding",
				128);
		return Base64.encode(aes.encrypt(risk.toString()));
	}

	/**
	 * @return the MD5 of params as k=v joined by '&amp;', sorted by key, followed by key
	 */
	public static String GetMD5Sign(HashMap<String, String> params, String key) {
		return HttpSend.GetMD5Sign(params, key);
	}

	public static void broadBeforeExit(Context context, String type, int state, boolean innerCall) {
		broadBeforeExit(context, type, state, 0, innerCall);
	}

	public static void broadBeforeExit(Context context, String type, int state, int errCode,
			boolean innerCall) {
		Intent intent = new Intent(ACTION_BEFORE_EXIT);
		intent.setPackage(context.getPackageName());
		intent.putExtra("type", type);
		intent.putExtra("state", state);
		intent.putExtra("err_code", errCode);
		intent.putExtra("inner_call", innerCall);
		context.sendBroadcast(intent);
	}
}
