/*
 * Drives the bind-mobile page. The number typed is posted to the server's checkAccount call
 * through MobilePwdFlow.post, which shows the spinner until the answer comes. An accepted number
 * opens BindMobileSmsAct with it as phone_num, along with this page's if_reset and inner_call. A
 * refusal only shows the server's text, and the page stays.
 */
package com.zentero.qcoinpay.main;

import android.os.Bundle;

import com.zentero.framework.net.RequestParams;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.controller.BindMobileClickController;
import com.zentero.qcoinpay.payview.page.BindMobileActPage;

import org.json.JSONObject;

/**
 * Binding a phone to the account: the number is checked with the server, then the SMS page
 * verifies it.
 */
public class BindMobileAct extends MobilePwdFlow implements BindMobileClickController {

    BindMobileActPage mMainPage;

    public BindMobileAct(RootActivity container) {
        super(container);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMainPage = new BindMobileActPage(mContainer, this);
        // mPage must be set here, because MobilePwdFlow.onConfigurationChanged forwards to it.
        mPage = mMainPage;
        mContainer.setContentView(mMainPage.getView());
    }

    public void checkAccountExist(final String mobile) {
        RequestParams params = new RequestParams();
        params.add("mobile", mobile);
        post(mContainer, mMainPage, "checkAccount", params, new Answer() {
            @Override
            void onSuccess(JSONObject record) {
                mContainer.startActivity(next(BindMobileSmsAct.class)
                        .putExtra("phone_num", mobile));
            }
        });
    }
}
