/*
 * Shows that the mobile pay password is set. It adds no actions of its own, so leaving by back or
 * exit runs MobilePwdFlow.exit, which broadcasts SET and closes the flow's pages.
 */
package com.zentero.qcoinpay.main;

import android.os.Bundle;

import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.controller.MimaSetResultClickController;
import com.zentero.qcoinpay.payview.page.MimaSetResultPage;

/**
 * Telling that the mobile pay password is set; leaving closes the flow.
 */
public class MimaSetResultAct extends MobilePwdFlow implements MimaSetResultClickController {

    MimaSetResultPage mMainPage;

    public MimaSetResultAct(RootActivity container) {
        super(container);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMainPage = new MimaSetResultPage(mContainer, this);
        mPage = mMainPage;
        mContainer.setContentView(mMainPage.getView());
    }
}
