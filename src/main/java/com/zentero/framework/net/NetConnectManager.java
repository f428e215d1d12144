package com.zentero.framework.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.text.TextUtils;

/**
 * The state of the device's network: whether one is connected, and the WAP proxy a mobile
 * network names (the system proxy while the active network is a mobile one), or none.
 */
public class NetConnectManager {

	private Context mContext;

	public NetConnectManager(Context context) {
		mContext = context;
	}

	private static NetworkInfo getActiveNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	public static boolean isNetworkConnected(Context context) {
		NetworkInfo info = getActiveNetworkInfo(context);
		return info != null && info.isConnected();
	}

	public boolean isWapNetwork() {
		NetworkInfo info = getActiveNetworkInfo(mContext);
		return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE
				&& !TextUtils.isEmpty(Proxy.getDefaultHost());
	}

	/**
	 * @return the proxy host, or null when the network needs none
	 */
	public String getProxy() {
		return isWapNetwork() ? Proxy.getDefaultHost() : null;
	}

	/**
	 * @return the proxy port, or null when the network needs none
	 */
	public String getProxyPort() {
		return isWapNetwork() ? String.valueOf(Proxy.getDefaultPort()) : null;
	}
}
