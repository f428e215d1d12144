package com.zentero.qcoinpay.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.zentero.framework.net.RequestParams;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.DefaultViewPage;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinBaseHttpRequest;
import com.zentero.qcoinpay.QcoinBaseResponseHandler;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.RootViewPage;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

import org.json.JSONObject;

/**
 * A page of the flow of setting the mobile pay password: back or exit sends the SET broadcast and
 * closes every page from BlankAct's on. Also what the flow's pages share: their signed calls to
 * the server and the intent of the next page.
 */
abstract class MobilePwdFlow implements ActView {

    RootActivity mContainer;

    /** The page shown, set by onCreate. */
    DefaultViewPage mPage;

    MobilePwdFlow(RootActivity container) {
        this.mContainer = container;
    }

    /**
     * Sends the SET broadcast (500, or 600 when resetting) and closes every page from BlankAct's.
     */
    public void exit() {
        Intent intent = mContainer.getIntent();
        PPUtils.broadBeforeExit(mContainer, "SET",
                "Y".equals(intent.getStringExtra("if_reset")) ? 600 : 500,
                "Y".equals(intent.getStringExtra("inner_call")));
        RootActivity.killFromStartTag(QcoinActivity.TAG_SET_MOBILE_PWD);
    }

    public void handleExitSDK() {
        exit();
    }

    /** The intent of the flow's next page, with this page's if_reset and inner_call. */
    Intent next(Class<?> page) {
        Intent next = QcoinActivity.getIntent(mContainer, page);
        next.putExtra("if_reset", mContainer.getIntent().getStringExtra("if_reset"));
        next.putExtra("inner_call", mContainer.getIntent().getStringExtra("inner_call"));
        return next;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration config) {
        mPage.configChanged(config);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onBack();
            return true;
        }
        return false;
    }

    void onBack() {
        exit();
    }

    /**
     * Posts call (such as "sendSMSCode") to the module's server while the page shows its spinner.
     */
    static void post(final RootActivity container, final RootViewPage page, String call,
                     RequestParams params, final Answer answer) {
        page.showProgress();
        new QcoinBaseHttpRequest(container).post(
                System.getProperty("qcoinpay.server", "https://pay-service.example") + "/YaMobi/" + call,
                params, new QcoinBaseResponseHandler() {
                    @Override
                    public void onFailed(String result_code, String message, String result_msg) {
                        page.dismissProgress();
                        answer.onRefused(container, result_code, result_msg);
                    }

                    @Override
                    public void onNetWorkError(int errorCode, String errorMsg) {
                        page.dismissProgress();
                        answer.onRefused(container, String.valueOf(errorCode),
                                OutRes.getString(OutRes.string.net_error));
                    }

                    @Override
                    public void onSuccessed(JSONObject record) {
                        page.dismissProgress();
                        answer.onSuccess(record);
                    }
                });
    }

    abstract static class Answer {

        abstract void onSuccess(JSONObject record);

        /** Shows the server's text, or that the network failed. */
        void onRefused(RootActivity container, String code, String text) {
            ToastUtil.showAtBottom(container, text);
        }
    }
}
