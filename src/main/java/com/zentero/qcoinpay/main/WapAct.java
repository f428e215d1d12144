package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.controller.WapClickController;
import com.zentero.qcoinpay.payview.page.WapActPage;

/**
 * Shows a web page of the mobile-password flow; the page may call the object named by the extra
 * js_name, an instance of the class named by js_callback.
 */
public class WapAct implements ActView, WapClickController {

    RootActivity mContainer;
    WapActPage mMainPage;

    public WapAct(RootActivity container) {
        this.mContainer = container;
    }

    /**
     * Adds the page's title, url and script object to intent, a QcoinActivity intent for WapAct.
     */
    public static Intent getIntent(Intent intent, String title, String url,
                                   Class<?> jsCallback, String jsName) {
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        intent.putExtra("js_callback", jsCallback.getName());
        intent.putExtra("js_name", jsName);
        return intent;
    }

    public void onCreate(Bundle savedInstanceState) {
        Intent intent = mContainer.getIntent();
        mMainPage = new WapActPage(mContainer, this);
        mContainer.setContentView(mMainPage.getView());
        mMainPage.setTitle(intent.getStringExtra("title"));
        mMainPage.showProgress();
        mMainPage.loadData(intent.getStringExtra("url"), intent.getStringExtra("js_callback"),
                intent.getStringExtra("js_name"));
    }

    public void goback() {
        Intent intent = mContainer.getIntent();
        mMainPage.goback("Y".equals(intent.getStringExtra("inner_call")),
                "Y".equals(intent.getStringExtra("if_reset")));
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            goback();
            return true;
        }
        return false;
    }

    /**
     * The object a web page calls; its methods run on the page's script thread, so they post UI
     * work to getHandler().
     */
    public static class JavaScriptCallback {

        private final Activity mActivity;

        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public JavaScriptCallback(Activity activity) {
            mActivity = activity;
        }

        public Handler getHandler() {
            return mHandler;
        }

        public Activity getActivity() {
            return mActivity;
        }
    }
}
