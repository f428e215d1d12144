package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.crypto.CryptUtils;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;

import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;

/**
 * The login plugin's entry points and its small screen and network helpers.
 */
public final class PluginVersion {

	private static final SecureRandom random = new SecureRandom();

	private PluginVersion() {
	}

	/** A request parameter. */
	public static class Param {

		private final String name;
		private final String value;

		public Param(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}

	/** A fresh value for each request, so that no two requests are alike. */
	public static String createNonce() {
		return Long.toHexString(System.currentTimeMillis()) + Long.toHexString(random.nextLong() >>> 16);
	}

	/** A fresh DES key for one request: 8 letters and digits. */
	public static String createDesKey() {
		String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
		StringBuilder key = new StringBuilder();
		for (int i = 0; i < 8; i++) {
			key.append(chars.charAt(random.nextInt(chars.length())));
		}
		return key.toString();
	}

	/**
	 * The request URL: the query parameters, then the post parameters that are not to be encrypted,
	 * then those to encrypt as one DES-encrypted query in "m2", then the key in "k", by which the
	 * server reads m2 and encrypts its reply (how the server's own key would wrap it is not in the
	 * SDK, so it travels as it is).
	 */
	public static String buildUrl(String base, List<Param> query, List<Param> post, List<Param> encrypted,
			String desKey) {
		StringBuilder url = new StringBuilder(base);
		if (base.indexOf('?') < 0) {
			url.append('?');
		}
		appendParams(url, query);
		if (post != null) {
			for (Param param : post) {
				if (encrypted == null || !encrypted.contains(param)) {
					appendParam(url, param.getName(), param.getValue());
				}
			}
		}
		if (encrypted != null && !encrypted.isEmpty()) {
			StringBuilder plain = new StringBuilder();
			appendParams(plain, encrypted);
			appendParam(url, "m2", CryptUtils.encrypt(plain.toString(), desKey));
		}
		appendParam(url, "k", desKey);
		return url.toString();
	}

	private static void appendParams(StringBuilder text, List<Param> params) {
		if (params != null) {
			for (Param param : params) {
				appendParam(text, param.getName(), param.getValue());
			}
		}
	}

	private static void appendParam(StringBuilder text, String name, String value) {
		char last = text.length() == 0 ? '&' : text.charAt(text.length() - 1);
		if (last != '?' && last != '&') {
			text.append('&');
		}
		text.append(name).append('=').append(value == null ? "" : Uri.encode(value));
	}

	/**
	 * A signed post: the URL of the query (and the parameters to encrypt) with the key, and the
	 * "signid" that signs the body, sent as it is, in DeviceUtil's way: md5 of the body's
	 * parameters in name order, then the key.
	 */
	public static List<Param> buildSignedParams(String base, List<Param> query, List<Param> body,
			List<Param> encrypted, String desKey) {
		TreeMap<String, String> signed = new TreeMap<String, String>();
		for (Param param : body) {
			signed.put(param.getName(), param.getValue());
		}
		String signedQuery = DeviceUtil.buildSignedQuery(signed, desKey);
		return Arrays.asList(new Param("url", buildUrl(base, query, null, encrypted, desKey)),
				new Param("signid", signedQuery.substring(signedQuery.lastIndexOf("sign=") + 5)));
	}

	/** The server's reply, encrypted with the request's key; null when there is none. */
	public static String decrypt(String text, String desKey) {
		return text == null ? null : CryptUtils.decrypt(text, desKey);
	}

	public static String getVersion() {
		return "1.0.0";
	}

	/**
	 * Starts the host activity for the intent's function code. The callback is registered and its
	 * id travels as the long extra "callback_id"; the host hands it the screen's result.
	 */
	public static void launch(Context context, Intent intent, IDispatcherCallback callback) {
		intent.putExtra("callback_id", CallbackRegistry.register(callback));
		intent.setClass(context, ContainerActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the login screen (257) and blocks the calling worker thread until it hands back its
	 * result; true when that result has errno 0.
	 */
	public static boolean relogin(Context context) {
		final CountDownLatch done = new CountDownLatch(1);
		final String[] result = new String[1];
		Intent intent = new Intent();
		intent.putExtra("function_code", 257);
		launch(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				result[0] = data;
				done.countDown();
			}
		});
		try {
			done.await();
			return new JSONObject(result[0]).optInt("errno", -1) == 0;
		} catch (Exception e) {
			LogUtil.error("PluginVersion", "relogin error!", e);
			return false;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the tip when there is no network. */
	public static boolean checkNetwork(Activity activity, String tip, String source) {
		boolean connected = isNetworkConnected(activity);
		if (!connected) {
			Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	public static void setScreenOrientation(boolean landscape, Activity activity) {
		activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
