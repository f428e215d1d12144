package com.qihoo.gamecenter.sdk.common.web;

import android.webkit.WebView;

/**
 * Loads the SDK's pages into a web view.
 */
public final class WebViewUtil {

	private WebViewUtil() {
	}

	public static void loadUrl(WebView webView, String url) {
		webView.loadUrl(url);
	}
}
