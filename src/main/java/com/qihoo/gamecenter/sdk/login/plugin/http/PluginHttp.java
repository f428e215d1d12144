package com.qihoo.gamecenter.sdk.login.plugin.http;

import android.content.Context;

import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The plugin's blocking HTTP calls. Each gives the reply's body, or null when there is no network,
 * the request fails or the status is not 200. The key of an encrypted request is already in the
 * URL that PluginVersion.buildUrl made; the caller decrypts the reply with it.
 */
public final class PluginHttp {

	private PluginHttp() {
	}

	public static String request(Context context, String url, String desKey) {
		return send(context, url, null, null, null);
	}

	/** Posts the file as the multipart form field of the given name. */
	public static String uploadFile(Context context, String url, String filePath, String fieldName, String desKey) {
		String boundary = "----" + PluginVersion.createNonce();
		try (InputStream in = new FileInputStream(filePath)) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + fieldName
					+ "\"; filename=\"" + new File(filePath).getName()
					+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			copy(in, body);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));
			return send(context, url, null, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (Exception e) {
			LogUtil.error("PluginHttp", "upload failed: ", url, e);
			return null;
		}
	}

	/** A GET, or with a body a POST of that type; the cookie, when given, goes with it. */
	public static String send(Context context, String url, String cookie, String type, byte[] body) {
		if (url == null || !PluginVersion.isNetworkConnected(context)) {
			return null;
		}
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", type);
				try (OutputStream out = connection.getOutputStream()) {
					out.write(body);
				}
			}
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			try (InputStream in = connection.getInputStream()) {
				copy(in, reply);
			}
			return reply.toString("UTF-8");
		} catch (Exception e) {
			LogUtil.error("PluginHttp", "request failed: ", url, e);
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private static void copy(InputStream in, OutputStream out) throws java.io.IOException {
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
	}
}
