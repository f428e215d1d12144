package com.zentero.framework.webview;

import android.content.Context;
import android.webkit.WebView;

/**
 * The WebView of the framework's web pages; WebViewClientEx decides which links it loads itself.
 */
public class WebViewEx extends WebView {

	public WebViewEx(Context context) {
		super(context);
	}
}
