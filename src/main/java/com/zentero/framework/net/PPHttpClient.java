/*
 * Configures an Apache DefaultHttpClient with timeouts, socket buffer size, HTTP/1.1, UTF-8, an
 * optional user agent, and a proxy taken from NetConnectManager for the current network. The
 * URL-based constructors choose HTTP or HTTPS from the scheme prefix and delegate to the main
 * constructor, which for HTTPS registers an https scheme on port 443. close shuts down the
 * connection manager once, and finalize logs a leak if the client is collected without close.
 */
package com.zentero.framework.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.Locale;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;

import org.apache.http.HttpHost;
import org.apache.http.HttpVersion;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * @description: HTTP请求客户端类。
 */

public class PPHttpClient extends DefaultHttpClient {
	private static final String TAG = "PPHttpClient";
	public static final int HTTP_TIMEOUT_MS = 30000; // 连接超市时间
	/**
	 * Created in the constructor and cleared by close, so non-null means the client is still open.
	 * It also serves as the stack trace finalize logs, pointing at where the client was built.
	 */
	private RuntimeException mLeakedException;
	private boolean mUseWap;
	String mProxy;
	String mPort;

	/**
	 * 创建一个PPHttpClient对象，其中User Agent为系统缺省
	 * 
	 * @param context
	 * @param url
	 *            请求的URL
	 */
	public PPHttpClient(Context context, String url) {
		this(context, getConnectType(url), null, HTTP_TIMEOUT_MS);
	}

	/**
	 * 创建一个PPHttpClient对象，其中User Agent为系统缺省
	 * 
	 * @param context
	 * @param url
	 *            请求的URL
	 * @param timeoutMs
	 *            根据网络状况设置的响应延时时间
	 */
	public PPHttpClient(Context context, String url, int timeoutMs) {
		this(context, getConnectType(url), null, timeoutMs);
	}

	/**
	 * 创建一个PPHttpClient对象
	 * 
	 * @param context
	 * @param url
	 *            请求的URL
	 * @param userAgent
	 *            请求的User Agent, null为系统缺省
	 */
	public PPHttpClient(Context context, String url, String userAgent) {
		this(context, getConnectType(url), userAgent, HTTP_TIMEOUT_MS);
	}

	public static HttpConnectType getConnectType(String url) {
		HttpConnectType connType = HttpConnectType.HTTP;
		if (url.toLowerCase(Locale.US).startsWith("https")) { // do we have SSL
																// ?
			connType = HttpConnectType.HTTPS;
		}
		return connType;
	}

	public PPHttpClient(Context context, HttpConnectType type, String userAgent,
			int timeoutMs) {
		super();
		mLeakedException = new IllegalStateException(
				"QihooHttpClient created and never closed");
		// getParams builds the params through the createHttpParams override on first use, so
		// Expect-Continue is already off before the settings below are added.
		HttpParams httpparams = getParams();

		NetConnectManager manager = new NetConnectManager(context);
		mUseWap = manager.isWapNetwork();
		mProxy = manager.getProxy();
		mPort = manager.getProxyPort();
		// A proxy is set only when one is reported; mPort must then parse as an integer, or
		// Integer.parseInt throws NumberFormatException.
		if (!TextUtils.isEmpty(mProxy)) {
			HttpHost httphost = new HttpHost(mProxy, Integer.parseInt(mPort));
			httpparams.setParameter(ConnRoutePNames.DEFAULT_PROXY, httphost);
		}

		// The same value limits both connecting and waiting for data; the URL constructors without
		// a timeout use 30000 ms.
		httpparams.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, timeoutMs);
		httpparams.setParameter(CoreConnectionPNames.SO_TIMEOUT, timeoutMs);
		httpparams.setParameter(CoreConnectionPNames.SOCKET_BUFFER_SIZE, 8192);
		// Redirect chains that revisit a location are rejected.
		httpparams.setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, false);
		HttpProtocolParams.setVersion(httpparams, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(httpparams, "UTF-8");
		if (!TextUtils.isEmpty(userAgent)) {
			HttpProtocolParams.setUserAgent(httpparams, userAgent);
		}
		if (type == HttpConnectType.HTTP) {
			getHttpClient();
		} else if (type == HttpConnectType.HTTPS) {
			getHttpsClient();
		}
	}

	private void getHttpClient() {
		// do nothing
	}

	private void getHttpsClient() {
		try {
			KeyStore keystore = KeyStore.getInstance(KeyStore.getDefaultType());
			keystore.load(null, null);
			// Registers on this client's own connection manager; SchemeRegistry.register replaces
			// any existing "https" entry.
			SchemeRegistry schemeregistry = getConnectionManager()
					.getSchemeRegistry();

			// Android 2.2以下
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
				LogUtil.d(TAG,
						"system api level lower than API 8 FROYO");
				Scheme scheme = new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443);
				schemeregistry.register(scheme);
			}
			// Android 2.2
			else {
				Scheme scheme = new Scheme("https",
						SSLSocketFactory.getSocketFactory(), 443);
				schemeregistry.register(scheme);
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception", e);
		}
	}

	/**
	 * The null check makes a second call a no-op.
	 */
	public void close() {
		if (mLeakedException != null) {
			getConnectionManager().shutdown();
			mLeakedException = null;
		}
	}

	protected HttpParams createHttpParams() {
		HttpParams httpparams = super.createHttpParams();
		HttpProtocolParams.setUseExpectContinue(httpparams, false);
		return httpparams;
	}

	/**
	 * super.finalize declares Throwable, which is rethrown unchecked; the leak check runs only
	 * after it returns normally.
	 */
	protected void finalize() {
		try {
			super.finalize();
		} catch (Throwable t) {
			throw rethrow(t);
		}
		if (mLeakedException != null)
			LogUtil.e(
					TAG, "Leak found",
					mLeakedException);
	}

	public boolean isWap() {
		return mUseWap;
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

	public enum HttpConnectType {
		/** in a URL or hyperlink scheme, http:. */
		HTTP,
		/** in a URL or hyperlink scheme, https:. */
		HTTPS;
	}

	/**
	 * 用于处理HTTPS请求的Socket工厂类型
	 */
	static class PPSSLSocketFactory extends SSLSocketFactory {

		private SSLContext sslContext = SSLContext.getInstance("TLS");
		final PPHttpClient client;

		public PPSSLSocketFactory(PPHttpClient client,
				KeyStore truststore) throws NoSuchAlgorithmException,
				KeyManagementException, KeyStoreException,
				UnrecoverableKeyException {

			super(truststore);
			this.client = client;

			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket() throws IOException {
			// An unconnected socket comes from this factory's own TLS context, not from the
			// superclass's factory.
			SocketFactory socketfactory = sslContext.getSocketFactory();
			return socketfactory.createSocket();
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			LogUtil.d(
					"PPHttpClient",
					"host = " + host + "port = " + port
							+ "mProxy = " + client.mProxy + "mPort = "
							+ client.mPort);

			SocketFactory socketfactory = sslContext.getSocketFactory();
			return ((javax.net.ssl.SSLSocketFactory) socketfactory)
					.createSocket(socket, host, 443, autoClose);

		}

	}
}
