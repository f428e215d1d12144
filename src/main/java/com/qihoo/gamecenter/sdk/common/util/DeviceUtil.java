package com.qihoo.gamecenter.sdk.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Device and app facts the SDK needs: sizes, the SIM and airplane mode, and the game's app id and
 * keys, which the game's manifest names as meta-data.
 */
public final class DeviceUtil {

	/** The China Mobile operator codes (MCC and MNC). */
	private static final String[] CMCC_OPERATORS = {"46000", "46002", "46007", "46008"};

	private DeviceUtil() {
	}

	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5F);
	}

	/** Shrinks a text size on screens narrower than the 360 dp the SDK's panels are laid out for. */
	public static float scaleTextSize(Context context, float size) {
		int widthDp = context.getResources().getConfiguration().screenWidthDp;
		return widthDp > 0 && widthDp < 360 ? size * widthDp / 360.0F : size;
	}

	/** An amount in fen; 0 when the text is not a number. */
	public static long parseLong(String text) {
		try {
			return Long.parseLong(text.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean isAirplaneModeOn(Context context) {
		return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
	}

	public static boolean isCmccSim(Context context) {
		TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return manager != null && Arrays.asList(CMCC_OPERATORS).contains(manager.getSimOperator());
	}

	public static String getAppId(Context context) {
		return metaData(context, "gamecenter_app_id");
	}

	public static String getAppKey(Context context) {
		return metaData(context, "gamecenter_app_key");
	}

	public static String getSignKey(Context context) {
		return metaData(context, "gamecenter_sign_key");
	}

	/** The parameters as a query in key order, ending with sign = md5 of that query and the key. */
	public static String buildSignedQuery(TreeMap<String, String> params, String signKey) {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(param.getKey()).append('=').append(Uri.encode(param.getValue()));
		}
		return query + "&sign=" + md5(query + signKey);
	}

	private static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String metaData(Context context, String name) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			Object value = info.metaData == null ? null : info.metaData.get(name);
			return value == null ? null : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
