/*
 * Drives the SMS-code page for the number handed in as phone_num. A code is asked for as soon as
 * the page opens, and the code typed is checked by the server's verifySMSCode call together with
 * that number. Acceptance opens MimaSetAct with the flow's if_reset and inner_call; any refusal
 * just shows the server's text.
 */
package com.zentero.qcoinpay.main;

import android.os.Bundle;

import com.zentero.framework.net.RequestParams;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.controller.BindMobileSmsClickController;
import com.zentero.qcoinpay.payview.page.BindMobileSmsActPage;

import org.json.JSONObject;

/**
 * Verifying the phone of the extra phone_num by an SMS code, which it asks for at once; a code
 * the server takes leads to setting the password.
 */
public class BindMobileSmsAct extends MobilePwdFlow implements BindMobileSmsClickController {

    BindMobileSmsActPage mMainPage;
    String mMobile;

    public BindMobileSmsAct(RootActivity container) {
        super(container);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMobile = mContainer.getIntent().getStringExtra("phone_num");
        // An 11-digit number is shown masked, e.g. 12345678901 becomes 123****8901; a number of
        // any other length is shown as it is.
        String hint = mMobile.length() == 11
                ? mMobile.substring(0, 3) + "****" + mMobile.substring(7) : mMobile;
        mMainPage = new BindMobileSmsActPage(mContainer, this, mMobile, hint);
        mPage = mMainPage;
        mContainer.setContentView(mMainPage.getView());
        mMainPage.setIdentifyLength(6);
        mMainPage.requestSMSAuto();
    }

    public void clickRequestSMSCode(String mobile) {
        // The page enters its requesting state before the post, and success or refusal then moves
        // it to the matching end state.
        mMainPage.StartRequestSMSCode();
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        post(mContainer, mMainPage, "sendSMSCode", params, new Answer() {
            @Override
            void onSuccess(JSONObject record) {
                mMainPage.RequestSMSCodeSucc();
            }

            @Override
            void onRefused(RootActivity container, String code, String text) {
                mMainPage.RequestSMSCodeFail();
                // After the page's own fail state, the default still toasts the server's text or
                // the network error.
                super.onRefused(container, code, text);
            }
        });
    }

    public void clickVerifySMSCode(String code) {
        RequestParams params = new RequestParams();
        params.add("mobile", mMobile);
        params.add("code", code);
        post(mContainer, mMainPage, "verifySMSCode", params, new Answer() {
            @Override
            void onSuccess(JSONObject record) {
                mContainer.startActivity(next(MimaSetAct.class));
            }
        });
    }
}
