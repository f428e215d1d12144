/*
 * Decides which page follows a server check that runs before a payment password is set or reset.
 * onCreate stores the if_reset and inner_call intent extras in static fields, shows a progress
 * view and posts one request. The reply routes to an SMS-code page, a web account page or a
 * phone-binding page. Each is started through QcoinActivity or WapAct with both flags forwarded.
 * Any failure, or the back key pressed while a request runs, sends an exit broadcast through
 * PPUtils and closes the activities started from TAG_SET_MOBILE_PWD.
 */
package com.zentero.qcoinpay.main;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.JavascriptInterface;

import com.zentero.framework.LogUtil;
import com.zentero.framework.login.LoginInfo;
import com.zentero.framework.login.UserConnection;
import com.zentero.framework.net.AsyncRequestManager;
import com.zentero.framework.net.RequestParams;
import com.zentero.framework.util.NoProGuard;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinBaseHttpRequest;
import com.zentero.qcoinpay.QcoinBaseResponseHandler;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.BlankController;
import com.zentero.qcoinpay.payview.page.BlankActPage;
import com.zentero.qcoinpay.user.UserInfo;
import com.zentero.qcoinpay.utils.LayoutConfig;
import com.zentero.qcoinpay.utils.PPUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户身份校验中心
 */
public class BlankAct implements ActView, BlankController {

    /**
     * Host activity; every intent, view, request and broadcast in this class goes through it.
     */
    RootActivity mContainer;              // 容器类
    BlankActPage mMainPage;
    /**
     * Static so that VerifyMailboxCallback, which holds no BlankAct reference, can forward it.
     * Each onCreate overwrites it with the if_reset extra, which is null when the extra is absent.
     */
    static String ifReset;
    /**
     * Static for the same reason as ifReset; holds the inner_call extra or null.
     */
    static String ifInnerCall;
    private static final String TAG = "BlankAct";

    public BlankAct(RootActivity container) {
        this.mContainer = container;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public void onCreate(Bundle savedInstanceState) {
        // 隐藏标题栏。活动的窗口特性必须在setContentView前设置
        mContainer.requestWindowFeature(Window.FEATURE_NO_TITLE);// 必须写在setContentView前面否则报错
        LayoutConfig.initHeight(mContainer);              // 初始化高度
        LayoutConfig.initWidth(mContainer);               // 初始化宽度
        LogUtil.d(TAG, "Resolution: "
                + LayoutConfig.getWindowHeight(mContainer) + "*"
                + LayoutConfig.getWindowWidth(mContainer));

        mMainPage = new BlankActPage(mContainer, this);
        mContainer.setContentView(mMainPage.getView());

        // The progress view stays up until a goto method or a failure path dismisses it; onKeyDown
        // reads it to tell whether a request is still running.
        mMainPage.showProgress();
        ifReset = mContainer.getIntent().getStringExtra("if_reset");
        ifInnerCall = mContainer.getIntent().getStringExtra("inner_call");
        // Only the exact string "Y" selects a reset; a missing extra or any other value sends
        // reset_flag N.
        if ("Y".equals(ifReset)) {
            checkOnline(true);
        } else {
            checkOnline(false);
        }
    }

    /**
     * 用户登录态校验
     *
     * @param isReset true sends reset_flag Y, otherwise N
     */
    private void checkOnline(boolean isReset) {
        // The server base comes from the qcoinpay.server system property when set, else from the
        // built-in default, with the path appended.
        RequestParams params = new RequestParams();
        params.add("reset_flag", isReset ? "Y" : "N");
        LogUtil.w(TAG, "checkonline " + (isReset ? "Y" : "N"));

        // request for data
        new QcoinBaseHttpRequest(mContainer)
                .post(System.getProperty("qcoinpay.server", "https://pay-service.example")
                        + "/YaMobi/openPhonePwd", params,
                        new QcoinBaseResponseHandler() {
                            @Override
                            public void onFailed(String result_code,
                                                 String message, String result_msg) {
                                // Result code 1008 takes the user-exception broadcast; every other
                                // failure takes the plain one. Both then close the activities from
                                // TAG_SET_MOBILE_PWD on.
                                mMainPage.dismissProgress();
                                LogUtil.w(TAG, "onFailed result_code "
                                        + result_code + " result_msg " + result_msg);
                                if ("1008".equals(result_code)) {
                                    handleBroadcastByUserException();
                                } else {
                                    handleBroadcast();
                                }
                                RootActivity.killFromStartTag(QcoinActivity.TAG_SET_MOBILE_PWD);
                            }

                            @Override
                            public void onNetWorkError(int errorCode,
                                                       String errorMsg) {
                                // A network error always ends the flow with the plain broadcast,
                                // whatever the reset flag.
                                mMainPage.dismissProgress();
                                LogUtil.w(TAG, "onNetWorkError errorCode "
                                        + errorCode + " errorMsg " + errorMsg);
                                handleBroadcast();
                                RootActivity.killFromStartTag(QcoinActivity.TAG_SET_MOBILE_PWD);
                            }

                            @Override
                            public void onSuccessed(JSONObject record) {
                                LogUtil.w(TAG, "checkOnline succ record : "
                                        + record.toString());
                                String testCase = null;
                                String strMobile = null;
                                String uc_page = null;
                                // getString throws when "case" is absent; the catch then leaves
                                // all three values null, so routing falls to the plain binding
                                // page. optString returns an empty string for a missing mobile or
                                // uc_page.
                                try {
                                    // response fields: case, mobile, uc_page
                                    testCase = record.getString("case");
                                    strMobile = record.optString("mobile");
                                    uc_page = record.optString("uc_page");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Progress is not dismissed here. Each goto method does it, and
                                // the web path does it only once its rd request ends.
                                if ("mobile".equals(testCase))
                                    gotoSendCode(strMobile);
                                else if("mail".equals(testCase)) {
                                    // The mail path builds its login from the cookies and qid held
                                    // statically in UserInfo.
                                    LoginInfo info = new LoginInfo();
                                    info.tCookie = UserInfo.tCookie;
                                    info.qCookie = UserInfo.qCookie;
                                    info.qid = UserInfo.qid;
                                    gotoBindPhone(info, uc_page);
                                } else
                                    gotoBindPhone();
                            }
                        });
    }

    //去手机绑定页面
    final void gotoBindPhone() {
        mMainPage.dismissProgress();
        Intent intent = new Intent(mContainer, QcoinActivity.class);

        // pagetype names the page class QcoinActivity is to host. Both flags travel on, so later
        // pages keep the same reset and exit behaviour.
        intent.putExtra("pagetype", BindMobileAct.class.getName());
        intent.putExtra("if_reset", ifReset);
        intent.putExtra("inner_call", ifInnerCall);
        mContainer.startActivity(intent);
    }

    //跳转帐号绑定页
    final void gotoBindPhone(LoginInfo info, final String uc_page) {
        // A null or empty uc_page cannot build a jump URL, so it falls back to the plain binding
        // page.
        if(TextUtils.isEmpty(uc_page)) {
            gotoBindPhone();
            return;
        }
        // Rd
        final UserConnection connection = new UserConnection(
                mContainer);
        // connection is final so that the success callback can build the jump URL from it once the
        // rd arrives.
        connection.requestForUserRD(info,
                new UserConnection.LoginCallBack() {

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        mMainPage.dismissProgress();
                        if (TextUtils.isEmpty(errorMsg))
                            errorMsg = OutRes
                                    .getString(OutRes.string.user_login_error);

                        // A failed rd request ends the flow like a failed check: plain broadcast,
                        // then the activities are closed.
                        handleBroadcast();
                        RootActivity.killFromStartTag(QcoinActivity.TAG_SET_MOBILE_PWD);
                    }

                    @Override
                    public void onSucess(LoginInfo userInfo) {
                        mMainPage.dismissProgress();
                        LogUtil.e(TAG,
                                "CenApplication.getUserInfo().sRD received");

                        // WapAct loads the URL built from uc_page and the received rd, and exposes
                        // VerifyMailboxCallback to its script; that callback carries the flow on
                        // to MimaSetAct.
                        Intent intent = QcoinActivity.getIntent(mContainer, WapAct.class);
                        intent.putExtra("inner_call", ifInnerCall);
                        intent.putExtra("if_reset", ifReset);
                        // 登录请求成功
                        mContainer
                                .startActivity(
                                        WapAct.getIntent(intent,
                                                OutRes.getString(OutRes.string.mobile_pwd),
                                                connection.getWapLoginJumpUrl(uc_page, userInfo.rd),
                                                VerifyMailboxCallback.class,
                                                "Client"));
                    }

                });
    }

    //去手机号&验证码绑定页面
    final void gotoSendCode(String strMobile) {
        mMainPage.dismissProgress();
        Intent intent = new Intent(mContainer, QcoinActivity.class);
        intent.putExtra("pagetype",
                BindMobileSmsAct.class.getName());
        // phone_num carries the mobile value as returned by the server, empty if the reply had
        // none.
        intent.putExtra("phone_num", strMobile);
        intent.putExtra("if_reset", ifReset);
        intent.putExtra("inner_call", ifInnerCall);
        mContainer.startActivity(intent);
    }

    final void handleBroadcast() {
        // Reset flows broadcast 600 and other flows 500. The last argument is true only when
        // inner_call was "Y".
        if ("Y".equals(ifReset)) {
            PPUtils.broadBeforeExit(mContainer, "SET",
                    600, "Y".equals(ifInnerCall));
        } else {
            PPUtils.broadBeforeExit(mContainer, "SET",
                    500, "Y".equals(ifInnerCall));
        }
    }
    /**
     * Same split as handleBroadcast, but passes 1000 as an extra argument; here it is used by the
     * 1008 failure path.
     */
    public void handleBroadcastByUserException() {
        if ("Y".equals(ifReset)) {
            PPUtils.broadBeforeExit(mContainer, "SET",
                    600,
                    1000, "Y".equals(ifInnerCall));
        } else {
            PPUtils.broadBeforeExit(mContainer, "SET",
                    500,
                    1000, "Y".equals(ifInnerCall));
        }
    }


    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event (repeat count 0) is handled, and it is always consumed, so
        // back never leaves this page by itself. While a request is running, the press cancels the
        // container's requests and exits as a failure would. Repeats and other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (mMainPage != null && mMainPage.isProcessing()) {
                mMainPage.dismissProgress();
                AsyncRequestManager.cancel(mContainer);
                handleBroadcast();
                RootActivity.killFromStartTag(QcoinActivity.TAG_SET_MOBILE_PWD);
            }
            return true;
        }
        return false;
    }

    /**
     * Exposed to the WapAct page script. Being static, it reads the flags from BlankAct's static
     * fields, so they must still hold this flow's values when the script calls in.
     */
    public static class VerifyMailboxCallback extends WapAct.JavaScriptCallback implements NoProGuard {
        public VerifyMailboxCallback(Activity activity) {
            super(activity);
        }

        @JavascriptInterface
        public void bindMobileSuccess() {
            LogUtil.d(BlankAct.TAG, "get method bindMobileSuccess()");
            // jump to the password page
            getHandler().post(new Runnable() {

                @Override
                public void run() {
                    gotoSetMobilePwd();
                }
            });
        }

        /**
         * Opens MimaSetAct through QcoinActivity with the same two flags as the rest of the flow.
         */
        protected void gotoSetMobilePwd() {
            Intent intent = new Intent(getActivity(), QcoinActivity.class);
            intent.putExtra("pagetype",
                    MimaSetAct.class.getName());
            intent.putExtra("if_reset", BlankAct.ifReset);
            intent.putExtra("inner_call", BlankAct.ifInnerCall);
            getActivity().startActivity(intent);
        }
    }
}
