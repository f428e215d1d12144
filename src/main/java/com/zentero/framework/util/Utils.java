package com.zentero.framework.util;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.View;

import com.zentero.framework.LogUtil;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Storage, device and screen helpers. The device getters give "" when the value can't be had
 * (no permission, no such hardware), which callers skip.
 */
public final class Utils {

	private static final String TAG = "Utils";

	private Utils() {
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * @return free bytes on the external storage, 0 without one
	 */
	public static long getAvailableExternalSize() {
		return hasSDCard() ? getAvailableSize(Environment.getExternalStorageDirectory().getPath())
				: 0;
	}

	public static long getAvailableInternalSize() {
		return getAvailableSize(Environment.getDataDirectory().getPath());
	}

	private static long getAvailableSize(String path) {
		try {
			return new StatFs(path).getAvailableBytes();
		} catch (Exception e) {
			LogUtil.w(TAG, "cannot read the free space of " + path, e);
			return 0;
		}
	}

	private interface PhoneValue {
		String read(TelephonyManager tm);
	}

	private static String readPhone(Context context, PhoneValue value) {
		try {
			return nonNull(value.read((TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE)));
		} catch (Exception e) {
			LogUtil.w(TAG, "cannot read the phone: " + e);
			return "";
		}
	}

	public static String getPhoneImei(Context context) {
		return readPhone(context, TelephonyManager::getDeviceId);
	}

	public static String getPhoneImsi(Context context) {
		return readPhone(context, TelephonyManager::getSubscriberId);
	}

	public static String getPhoneNum(Context context) {
		return readPhone(context, TelephonyManager::getLine1Number);
	}

	/**
	 * @return the first IPv4 address of this device that is not the loopback one
	 */
	public static String getHostIp() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "no ip: " + e);
		}
		return "";
	}

	/**
	 * @return the Wi-Fi interface's hardware address as aa:bb:cc:dd:ee:ff
	 */
	public static String getLocalMacAddress() {
		try {
			NetworkInterface wlan = NetworkInterface.getByName("wlan0");
			byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
			if (mac != null) {
				StringBuilder sb = new StringBuilder();
				for (byte b : mac) {
					sb.append(sb.length() > 0 ? ":" : "").append(String.format("%02x", b));
				}
				return sb.toString();
			}
		} catch (Exception e) {
			LogUtil.w(TAG, "no mac: " + e);
		}
		return "";
	}

	public static String getPhoneType() {
		return nonNull(Build.MODEL);
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			LogUtil.w(TAG, "no version code: " + e);
			return 0;
		}
	}

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * @return a view id no other generated id has, shared with every caller in the process
	 */
	public static int getNextId() {
		return View.generateViewId();
	}

	private static String nonNull(String value) {
		return value == null ? "" : value;
	}
}
