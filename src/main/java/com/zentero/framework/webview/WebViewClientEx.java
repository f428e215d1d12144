package com.zentero.framework.webview;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentero.framework.LogUtil;

import java.util.Locale;

/**
 * Lets a page load http(s) links in place and hands any other scheme (tel:, mailto:, an app's
 * own) to the app that shows it (ACTION_VIEW). Subclasses decide per link in
 * shouldOverrideSafeUrlLoading.
 */
public class WebViewClientEx extends WebViewClient {

	private static final String TAG = "WebViewClientEx";

	protected final WebViewEx mWebView;

	public WebViewClientEx(WebViewEx webView) {
		mWebView = webView;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		return !TextUtils.isEmpty(url) && shouldOverrideSafeUrlLoading(view, url);
	}

	/**
	 * @return true when the link was handled here, false to let the WebView load it
	 */
	public boolean shouldOverrideSafeUrlLoading(WebView view, String url) {
		if (url.toLowerCase(Locale.US).startsWith("http")) {
			return false;
		}
		try {
			view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
					.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		} catch (ActivityNotFoundException e) {
			LogUtil.w(TAG, "no app shows " + url);
		}
		return true;
	}
}
