/*
 * Drives the first entry of a new mobile pay password. The secure text entered goes to
 * MimaSetConfirmAct as its mobile_pwd extra, together with the flow's if_reset and inner_call.
 */
package com.zentero.qcoinpay.main;

import android.os.Bundle;

import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.controller.MimaSetClickController;
import com.zentero.qcoinpay.payview.page.MimaSetActPage;

/**
 * Taking a new mobile pay password on the safe keyboard, which opens by itself; the confirm page
 * takes it again.
 */
public class MimaSetAct extends MobilePwdFlow implements MimaSetClickController {

    MimaSetActPage mMainPage;

    public MimaSetAct(RootActivity container) {
        super(container);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMainPage = new MimaSetActPage(mContainer, this);
        mPage = mMainPage;
        mContainer.setContentView(mMainPage.getView());
        // Posted so that the click opening the keyboard runs once the view is attached and laid
        // out.
        mMainPage.getView().post(new Runnable() {
            @Override
            public void run() {
                mMainPage.performClickMobilePwdView();
            }
        });
    }

    public void gotoConfirmMobilePwd(String sec) {
        mContainer.startActivity(next(MimaSetConfirmAct.class).putExtra("mobile_pwd", sec));
    }

    @Override
    void onBack() {
        // Back first closes the keyboard; only a press with no keyboard showing leaves the whole
        // flow through exit.
        if (mMainPage.ifKeyBoardShown()) {
            mMainPage.dismissKeyBoard();
        } else {
            exit();
        }
    }
}
