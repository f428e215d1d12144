/*
 * Sends form fields and files to a URL in one blocking POST and returns true only when the text
 * reply contains "succ". post adds a millisecond timestamp to the fields under "ts" and adds up
 * the byte size of all attached files. It then signs the fields with GetMD5Sign, using the
 * instance key followed by that total as the salt, so the signature covers the field values, the
 * time and the upload size. The sign is added only to the outgoing parameters, not to the map it
 * was computed from. isNetworkAvailable is a separate check and is not called by post.
 */
package com.zentero.framework.crashcatcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.zentero.framework.LogUtil;
import com.zentero.framework.MD5;
import com.zentero.framework.net.RequestParams;
import com.zentero.framework.net.SyncHttpRequst;
import com.zentero.framework.net.handler.TextResponseHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpSend {

	private String mSeckey;
	private static final String TAG = "HttpSend";

	public HttpSend(String seckey) {
		mSeckey = seckey;
	}

	/**
	 * 字母比较，获取sign用。
	 */
	public static String GetMD5Sign(HashMap map, String salt) {

		// Entries are sorted by key so the signed text does not depend on HashMap order; for
		// example {b=2, a=1} becomes "a=1&b=2".
		List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(map.entrySet());
		Collections.sort(entries, new Comparator<Map.Entry<String, String>>() {
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});
		StringBuilder signText = new StringBuilder();
		for (Map.Entry<String, String> entry : entries) {
			signText.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
		}
		String text = signText.toString();
		// Drops the trailing '&' left by the loop; an empty map gives "", so only the salt is
		// hashed.
		if (text.endsWith("&")) {
			text = text.substring(0, text.length() - 1);
		}

		// The salt is appended directly with no separator, so "a=1" with salt "k120" hashes
		// "a=1k120".
		String MD5Sign = MD5.getMD5(text + salt);

		LogUtil.d(TAG, "MD5Sign=" + MD5Sign);
		return MD5Sign;
	}

	/**
	 * Returns true as soon as any listed network reports CONNECTED, and false when the list is
	 * null or none is connected.
	 */
	public boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo[] info = cm.getAllNetworkInfo();
		if (info != null) {
			for (int index = 0; index < info.length; index++) {
				if (info[index].getState() == NetworkInfo.State.CONNECTED) {
					return true;
				}
			}
		}
		return false;
	}

	public boolean post(Context ctx, String url, HashMap textParamMaps,
						FormFile... files) throws IOException {
		Log.d(TAG, "enter post.");

		long ts = System.currentTimeMillis();
		// This writes into the caller's map, so "ts" is both sent and signed.
		if (textParamMaps != null) {
			textParamMaps.put("ts", ts + "");
		}
		SyncHttpRequst clientapi = new SyncHttpRequst(ctx);
		// The parameters are built before "sign" is computed, and "sign" is added to them
		// afterwards.
		RequestParams params = new RequestParams(textParamMaps);
		int filesLength = 0;
		if (files != null) {
			for (FormFile formFile : files) {
				// The size comes from getFile() when a stream is present and from getData()
				// otherwise, but the upload below always uses getFile().
				if (formFile.getInStream() != null) {
					LogUtil.w(TAG, "post, getInStream != null.");
					filesLength += formFile.getFile().length();
				} else {
					LogUtil.w(TAG, "post, getInStream == null.");
					filesLength += formFile.getData().length;
				}
			}
		}
		if (textParamMaps != null) {
			// With key "k" and files of 100 and 20 bytes the salt is "k120"; no sign is sent when
			// the map is null.
			params.add("sign", GetMD5Sign(textParamMaps, mSeckey + filesLength));
		}
		if (files != null) {
			for (FormFile formFile : files) {
				params.add(formFile.getFileSendName(), formFile.getFile());
			}
		}
		String resp = (String) ((SyncHttpRequst.RequestResultWrapper) clientapi.post(url,
				params, new TextResponseHandler())).value();
		Log.d(TAG, "resp is : " + resp);
		if (!TextUtils.isEmpty(resp) && resp.contains("succ")) {
			return true;
		} else
			return false;
	}

}
