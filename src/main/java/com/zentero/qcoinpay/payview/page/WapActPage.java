/*
 * Hosts a web page in a WebView inside a DefaultViewPage, with a title bar whose back button hands
 * the tap to a WapClickController. initContentView creates and configures the WebView. Its client
 * keeps http and https links in the view and hands every other scheme to the system as an
 * ACTION_VIEW intent, and its progress hook closes the loading indicator once a page reaches 100.
 * loadData and loadDataPassParam can register a JavaScript bridge object, built by reflection from
 * a class name, before loading the URL. goback, loadData and setTitle use mWebView and mTitleBar,
 * so initContentView and initTileBar must have run first.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.framework.webview.WebViewClientEx;
import com.zentero.framework.webview.WebViewEx;
import com.zentero.qcoinpay.DefaultViewPage;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.WapClickController;
import com.zentero.qcoinpay.payview.customview.CustomNewTitleBar;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

import java.util.Locale;

public class WapActPage extends DefaultViewPage
{

    private final String TAG = "WapPayPage";

    WapClickController mController;

    private WebViewEx mWebView;

    CustomNewTitleBar mTitleBar;

    public WapActPage(Activity activity, WapClickController listener)
    {
        super(activity);
        mController = listener;
        init();
    }

    // 返回键处理
    public void goback(boolean fromHere, boolean needSync)
    {
        // Walks back through the WebView history first; the page is exited only once there is no
        // earlier entry.
        if (mWebView.canGoBack())
        {
            mWebView.goBack();
            LogUtil.w(TAG, "canGoBack ");
        }
        else
        {
            LogUtil.w(TAG, "no canGoBack ");
            handleExit(fromHere, needSync);
        }
    }

    @Override
    protected void handleExitSDK()
    {}

    /**
     * needSync chooses the code passed to broadBeforeExit, 600 when true and 500 when false. After
     * that broadcast, the activities started from the set-mobile-password tag are closed.
     */
    private void handleExit(boolean fromHere, boolean needSync)
    {
        if (needSync)
        {
            PPUtils.broadBeforeExit(mContext, "SET", 600, fromHere);
        }
        else
            PPUtils.broadBeforeExit(mContext, "SET", 500, fromHere);
        RootActivity.killFromStartTag(QcoinActivity.TAG_SET_MOBILE_PWD, false);
    }

    @Override
    public void initContentView(RelativeLayout mContentView, Configuration cfg)
    {

        mWebView = new WebViewEx(mContext);
        LayoutParams webParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mContentView.addView(mWebView, webParams);
        // The initial scale is a percentage, so pages first show at 70 percent zoom while the
        // built-in zoom controls still let the user change it.
        mWebView.setInitialScale(70);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        WebSettings settings = mWebView.getSettings();
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setRenderPriority(RenderPriority.HIGH);

        mWebView.setWebViewClient(new WebViewClientEx(mWebView)
        {
            @Override
            public void onPageFinished(WebView webView, String url)
            {
                super.onPageFinished(webView, url);
                LogUtil.d(TAG, "Finish -- url = " + url);
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap)
            {
                super.onPageStarted(webView, url, bitmap);
                LogUtil.d(TAG, "Start -- url = " + url);
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode,
                    String message, String failingUrl)
            {
                // Only the title changes on a load error; the WebView keeps whatever it shows for
                // the failure.
                mTitleBar.setTitle(OutRes.getString(OutRes.string.alipay_wap_error));
            }

            @Override
            public boolean shouldOverrideSafeUrlLoading(final WebView webView,
                    String url)
            {
                LogUtil.d(TAG, "loading -- url = " + url);
                try
                {
                    if (!TextUtils.isEmpty(url)
                            && url.toLowerCase(Locale.US).startsWith("http"))
                    {
                        webView.loadUrl(url);
                    }
                    else
                    {
                        // Any other scheme, or an empty URL, is given to the system as a view
                        // intent so another app can handle it.
                        Intent in = new Intent();
                        in.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse(url);
                        in.setData(uri);
                        mContext.startActivity(in);
                    }
                }
                catch (Exception ex)
                {
                    LogUtil.e(TAG, "Exception", ex);
                }
                // The method returns true on every path, including after a caught exception.
                return true;
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
                // The progress dialog is closed only at full progress, and only while one is
                // showing, so partial updates and repeated 100s do nothing.
                if (newProgress == 100)
                {
                    if (isProcessing())
                    {
                        dismissProgress();
                    }
                }
            }
        });

    }

    @Override
    protected CustomTitlebar initTileBar()
    {
        LogUtil.w(TAG, "enter initTileBar.");
        TextView btnGoBack = new TextView(mContext);
        loadResource.loadViewBackgroundDrawable(btnGoBack,
                -1073741785,
                -1073741784,
                -1073741785);

        btnGoBack.setTextColor(0xffffffff);
        btnGoBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ToastUtil.parseSize(mContext, 14));
        btnGoBack.setGravity(Gravity.CENTER);
        // Fresh ids from getNextId let RelativeLayout rules refer to the button and to the title
        // bar.
        btnGoBack.setId(PPUtils.getNextId());
        btnGoBack.setText(OutRes.getString(OutRes.string.goback));
        LayoutParams layoutGoBack = new LayoutParams(
                ToastUtil.dip2px(mContext, 52), ToastUtil.dip2px(mContext, 30));
        btnGoBack.setLayoutParams(layoutGoBack);
        mTitleBar = new CustomNewTitleBar(mContext, btnGoBack, null);
        mTitleBar.setId(PPUtils.getNextId());
        mTitleBar.setLeftClickListener(new OnSingleClickListener()
        {
            @Override
            public void onSingleClick(View v)
            {
                // The soft keyboard is hidden before navigating, so it does not stay open over the
                // screen that appears next.
                PPUtils.hideInputNotAlways(mContext);
                mController.goback();
            }
        });

        return mTitleBar;
    }

    /**
     * jsCallback is a fully qualified class name that must have a public constructor taking an
     * Activity. The new instance is exposed to page scripts under jsName.
     */
    public void loadData(String url, String jsCallback, String jsName)
    {
        if (!TextUtils.isEmpty(jsCallback))
        {
            try
            {
                Class<?> resultClass = Class.forName(jsCallback);
                // The bridge is added before loadUrl because addJavascriptInterface only takes
                // effect for pages loaded after the call.
                mWebView.addJavascriptInterface(
                        resultClass.getConstructor(Activity.class).newInstance(
                                mContext), jsName);
            }
            catch (Exception e)
            {
                LogUtil.e(TAG, e.getClass().getSimpleName(), e);
            }
        }
        LogUtil.w(TAG, "loadData time " + System.currentTimeMillis());
        mWebView.loadUrl(url);
        // Focus is requested in both the normal and touch modes so that input fields in the page
        // can receive typing.
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
    }

    /**
     * Same flow as loadData, except that the bridge class needs an (Activity, Object) constructor,
     * and param is passed to it as the second argument.
     */
    public void loadDataPassParam(String postUrl, String jsCallback, String jsName,
            Object param)
    {

        if (!TextUtils.isEmpty(jsCallback))
        {
            try
            {
                Class<?> resultClass = Class.forName(jsCallback);

                mWebView.addJavascriptInterface(
                        resultClass.getConstructor(Activity.class, Object.class).newInstance(
                                mContext, param), jsName);
            }
            catch (Exception e)
            {
                LogUtil.e(TAG, e.getClass().getSimpleName(), e);
            }
        }
        mWebView.loadUrl(postUrl);
        mWebView.setFocusable(true);
        mWebView.setFocusableInTouchMode(true);
        mWebView.requestFocus();
        mWebView.requestFocusFromTouch();
    }

    @Override
    public void configChanged(Configuration cfg)
    {
    }

    public void setTitle(String title)
    {
        mTitleBar.setTitle(title);
    }
}
