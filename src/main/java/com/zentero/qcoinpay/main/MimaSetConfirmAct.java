/*
 * Drives the second entry of the new mobile pay password. The secure text must equal the
 * mobile_pwd extra from MimaSetAct. It is then posted with its MD5 and the reset flag to
 * setPhonePwd. Success marks UserInfo as having a mobile password and opens the result page.
 */
package com.zentero.qcoinpay.main;

import android.os.Bundle;

import com.zentero.framework.net.RequestParams;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.MimaSetConfirmClickController;
import com.zentero.qcoinpay.payview.page.MimaSetConfirmActPage;
import com.zentero.qcoinpay.user.UserInfo;
import com.zentero.qcoinpay.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Taking the new mobile pay password (extra mobile_pwd) a second time: the same six digits are
 * set on the server, others are refused.
 */
public class MimaSetConfirmAct extends MobilePwdFlow implements MimaSetConfirmClickController {

    MimaSetConfirmActPage mMainPage;

    public MimaSetConfirmAct(RootActivity container) {
        super(container);
    }

    public void onCreate(Bundle savedInstanceState) {
        mMainPage = new MimaSetConfirmActPage(mContainer, this);
        mPage = mMainPage;
        mContainer.setContentView(mMainPage.getView());
        mMainPage.getView().post(new Runnable() {
            @Override
            public void run() {
                mMainPage.performClickMobilePwdView();
            }
        });
    }

    public void clickSetMobilePwd(String sec, String md5) {
        // A mismatch, or a missing extra, clears the entry, disables the button, shows a toast and
        // posts nothing.
        if (!sec.equals(mContainer.getIntent().getStringExtra("mobile_pwd"))) {
            mMainPage.clearKeyBorad();
            mMainPage.updateBtnState(false);
            ToastUtil.showAtBottom(mContainer, OutRes.getString(OutRes.string.pwd_not_same));
            return;
        }
        RequestParams params = new RequestParams();
        params.add("pwd", sec);
        params.add("pwd_md5", md5);
        // Any if_reset other than exactly Y, null included, is sent as N.
        params.add("reset_flag", "Y".equals(mContainer.getIntent().getStringExtra("if_reset")) ? "Y" : "N");
        post(mContainer, mMainPage, "setPhonePwd", params, new Answer() {
            @Override
            void onSuccess(JSONObject record) {
                // Set before the result page opens, so MimaManAct shows the password as on when it
                // resumes.
                UserInfo.hasMP = "Y";
                mContainer.startActivity(next(MimaSetResultAct.class));
            }
        });
    }

    @Override
    void onBack() {
        // Back first closes the keyboard; only after that does it run exit and close the flow.
        if (mMainPage.ifKeyBoardShown()) {
            mMainPage.dismissKeyBoard();
        } else {
            exit();
        }
    }
}
