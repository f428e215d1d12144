/*
 * Drives the page that manages the mobile pay password. Setting or resetting starts BlankAct's
 * flow with inner_call N, and this page picks up the outcome from UserInfo.hasMP when it resumes.
 * Turning the password off goes through one cached password dialog: its entry is posted as
 * closePhonePwd, and the server's codes switch the dialog between its entry, retry and locked
 * states. Exit here only finishes this page, without the SET broadcast that the flow pages send.
 */
package com.zentero.qcoinpay.main;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.zentero.framework.net.RequestParams;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.MimaManClickController;
import com.zentero.qcoinpay.payview.customview.CustomMobilePwdDialog;
import com.zentero.qcoinpay.payview.page.MimaManActPage;
import com.zentero.qcoinpay.user.UserInfo;
import com.zentero.qcoinpay.utils.ToastUtil;

import org.json.JSONObject;

/**
 * Managing the mobile pay password: turning it off with the password (refused ones may be tried
 * again until the server locks), or setting it, or setting a new one when it is forgotten.
 */
public class MimaManAct implements ActView, MimaManClickController {

    /** The server's codes of a wrong password: may try again, or may not. */
    static final String CAN_RETRY = "2001";
    static final String NO_RETRY = "2002";

    RootActivity mContainer;
    MimaManActPage mMainPage;

    public MimaManAct(RootActivity container) {
        this.mContainer = container;
    }

    public void onCreate(Bundle savedInstanceState) {
        mMainPage = new MimaManActPage(mContainer, this);
        mContainer.setContentView(mMainPage.getView());
    }

    /** The flow of setting the password, from BlankAct; a forgotten one is reset. */
    private void startSetFlow(boolean reset) {
        Intent intent = QcoinActivity.getIntent(mContainer, BlankAct.class);
        intent.putExtra("if_reset", reset ? "Y" : "N");
        // MobilePwdFlow.exit later reads N and passes false as the inner_call argument of its exit
        // broadcast; this page learns the outcome in onResume instead.
        intent.putExtra("inner_call", "N");
        mContainer.startActivity(intent);
    }

    public void forgetMobilePwd() {
        // The dialog and its keyboard are closed first so they are not left on this page behind
        // the flow.
        dismissMobilePwdDialog();
        startSetFlow(true);
    }

    public void gotoSetMobilePwd() {
        startSetFlow(false);
    }

    public void closeMobilePwdQuery() {
        // The dialog is built once and kept on the page; later calls only reset it to the entry
        // state with an empty tip.
        if (mMainPage.mMobilePwdDialog == null) {
            final CustomMobilePwdDialog dialog = new CustomMobilePwdDialog(mContainer,
                    mMainPage.getView(), this);
            // The four listeners, in turn: close the dialog, send the typed secure text, start the
            // reset flow, and return to the entry state with an empty tip.
            dialog.setYourOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    dismissMobilePwdDialog();
                }
            }, new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    closeMobilePwd(dialog.getMobilePwdContnet());
                }
            }, new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    forgetMobilePwd();
                }
            }, new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    showMobilePwdDialog(MimaManActPage.MobilePwdOverlayState.enterPwd, "");
                }
            });
            mMainPage.mMobilePwdDialog = dialog;
        }
        showMobilePwdDialog(MimaManActPage.MobilePwdOverlayState.enterPwd, "");
    }

    /**
     * @param tip
     *            the text the state shows, such as how many tries are left
     */
    public void showMobilePwdDialog(MimaManActPage.MobilePwdOverlayState mobilePwdOverlay,
                                    String tip) {
        // Needs the dialog built by closeMobilePwdQuery; the refusal callbacks below only run
        // after it exists.
        CustomMobilePwdDialog dialog = mMainPage.mMobilePwdDialog;
        // The keyboard is cleared only when the state changes, so showing the same state again
        // keeps what it holds.
        if (mobilePwdOverlay != dialog.getCurState()) {
            dialog.clearKeyBorad();
        }
        dialog.updateState(mobilePwdOverlay, tip);
        mMainPage.showCoverPage(dialog, true);
    }

    public void dismissMobilePwdDialog() {
        // The null check lets this run before any dialog was built.
        if (mMainPage.mMobilePwdDialog != null) {
            mMainPage.mMobilePwdDialog.dismissKeyBoard();
        }
        mMainPage.dismissCoverPage();
    }

    /**
     * @param secText
     *            the secure text of the password entered
     */
    public void closeMobilePwd(String secText) {
        // An empty entry is refused locally with a toast, and nothing is posted.
        if (TextUtils.isEmpty(secText)) {
            ToastUtil.showAtBottom(mContainer, OutRes.getString(OutRes.string.mp_check_fail));
            return;
        }
        RequestParams params = new RequestParams();
        params.add("pwd", secText);
        MobilePwdFlow.post(mContainer, mMainPage, "closePhonePwd", params, new MobilePwdFlow.Answer() {
            @Override
            void onSuccess(JSONObject record) {
                // The shared flag is cleared so that a later onResume keeps the page showing the
                // password as off.
                UserInfo.hasMP = "N";
                dismissMobilePwdDialog();
                mMainPage.updateViewByParam(false);
            }

            @Override
            void onRefused(RootActivity container, String code, String text) {
                // 2001 shows the retry state with the server's text, such as the tries left; 2002
                // shows the locked state; any other code gets only the default toast.
                if (CAN_RETRY.equals(code)) {
                    showMobilePwdDialog(MimaManActPage.MobilePwdOverlayState.canRetry, text);
                } else if (NO_RETRY.equals(code)) {
                    showMobilePwdDialog(MimaManActPage.MobilePwdOverlayState.noRetry, text);
                } else {
                    super.onRefused(container, code, text);
                }
            }
        });
    }

    public void exit() {
        mContainer.finish();
    }

    public void handleExitSDK() {
        exit();
    }

    /** A password set in the meantime shows here. */
    public void onResume() {
        // Runs on each return to this page. For example, after MimaSetConfirmAct has set hasMP to
        // Y, the page switches to showing the password as on.
        mMainPage.updateViewByParam("Y".equals(UserInfo.hasMP));
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration config) {
        mMainPage.configChanged(config);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press while the dialog covers the page is taken, to close the
        // dialog; otherwise false lets the container handle back.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
                && mMainPage.isShowCovering()) {
            dismissMobilePwdDialog();
            return true;
        }
        return false;
    }
}
