/*
 * Drives the coin pay page. onCreate reads the session and order extras, registers for the exit
 * broadcast and loads the order; each answer fills OrderModel and UserInfo, and showOrder picks
 * the panel. Paying, setting or resetting the pay password and asking for SMS codes go through
 * request models whose answers come back through Answer. PasswordChanged closes the password
 * window and reloads the order. The windows keep the view that opened them in mTrigger, so goBack
 * can enable it again.
 */
package com.zentero.qcoinpay.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.old.HttpCreater;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.QcoinActivity;
import com.zentero.qcoinpay.QcoinBaseHttpRequest;
import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.common.PayMode;
import com.zentero.qcoinpay.controller.PayClickController;
import com.zentero.qcoinpay.json.models.CreateOrderModel;
import com.zentero.qcoinpay.json.models.OrderModel;
import com.zentero.qcoinpay.paymodel.QcoinPay;
import com.zentero.qcoinpay.paymodel.RequestSMSCode;
import com.zentero.qcoinpay.paymodel.ResetPwdPay;
import com.zentero.qcoinpay.paymodel.SetPwdPay;
import com.zentero.qcoinpay.payview.customview.CustomNewDialog;
import com.zentero.qcoinpay.payview.mainpage.ModuleBuyContainer;
import com.zentero.qcoinpay.payview.mainpage.ModuleQCoin;
import com.zentero.qcoinpay.payview.page.PassWordPage;
import com.zentero.qcoinpay.payview.page.PassWordResetPayPage;
import com.zentero.qcoinpay.payview.page.PayMainPage;
import com.zentero.qcoinpay.user.UserInfo;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

import org.json.JSONObject;

import java.util.HashMap;

/**
 * The coin pay page, QcoinActivity's page when no pagetype is given. The game's pay screen starts
 * it with its pay intent and the extras token and seckey of the coin session; it shows the order
 * and the account, takes the password and pays. A paid order ends on the result page, whose back
 * returns result 100 with pay_state 700 (mobile pay password set) or 800.
 */
public class QcoinPayAct implements ActView, PayClickController {

    private static final String TAG = "QcoinPayAct";

    RootActivity mContainer;
    PayMainPage mMainPage;
    CreateOrderModel mCreateOrder;
    OrderModel mOrder;
    /**
     * The coin session's token and seckey from the intent; every request sent from here carries or
     * is signed with them.
     */
    String mToken;
    String mSeckey;
    PassWordPage mPassWordPage;
    PassWordResetPayPage mResetPage;
    /**
     * The view that opened the current password window; it stays disabled until goBack runs.
     */
    View mTrigger;

    /** The mobile-password flow opened from here ends: the account may have a password now. */
    private final BroadcastReceiver mExitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only broadcasts with inner_call true reload the order. MobilePwdFlow.exit passes
            // true for flows started with inner_call Y, as clickSetMobilePwd starts them.
            if (intent.getBooleanExtra("inner_call", false)) {
                queryOrder();
            }
        }
    };

    public QcoinPayAct(RootActivity container) {
        this.mContainer = container;
    }

    public void onCreate(Bundle savedInstanceState) {
        Intent intent = mContainer.getIntent();
        mToken = intent.getStringExtra("token");
        mSeckey = intent.getStringExtra("seckey");
        mCreateOrder = new CreateOrderModel(intent);
        mMainPage = new PayMainPage(mContainer, mCreateOrder, this);
        mContainer.setContentView(mMainPage.getView());
        IntentFilter exit = new IntentFilter(PPUtils.ACTION_BEFORE_EXIT);
        // Android 13 added the export flag; NOT_EXPORTED limits the receiver to this app's
        // broadcasts. onDestroy unregisters it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            mContainer.registerReceiver(mExitReceiver, exit, Context.RECEIVER_NOT_EXPORTED);
        } else {
            mContainer.registerReceiver(mExitReceiver, exit);
        }
        queryOrder();
    }

    /**
     * Asks the server for the order and the paying user's account, and shows them.
     */
    void queryOrder() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("token", mToken);
        params.put("amount", mCreateOrder.amount);
        params.put("product_name", mCreateOrder.product_name);
        params.put("qihoo_user_id", mCreateOrder.qihoo_user_id);
        params.put("ts", System.currentTimeMillis() + "");
        try {
            // The secure string is made from the params put so far. If that fails, the error is
            // only logged and the request goes on without it.
            params.put("secure_url_paras", PPUtils.getSecureString(mContainer, params, mSeckey));
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
        }
        // The sign is added last so that it covers every other param, secure_url_paras included; a
        // param put after it would be unsigned.
        params.put("sign", PPUtils.GetMD5Sign(params, mSeckey));
        mMainPage.showProgress();
        new HttpCreater().create(mContainer, HttpCreater.HttpRequestMode.POST,
                System.getProperty("qcoinpay.server", "https://api-service.example") + "/securePay/queryOrder",
                params, null, new Answer() {
                    @Override
                    void onRecord(JSONObject record) {
                        // Each answer overwrites the order and the shared session fields in
                        // UserInfo, so pages opened later read this account's qid, cookies and
                        // mobile password flag.
                        mOrder = new OrderModel(record);
                        UserInfo.qid = mOrder.qid;
                        UserInfo.qCookie = mOrder.qcookie;
                        UserInfo.tCookie = mOrder.tcookie;
                        UserInfo.hasMP = mOrder.hasmobilepwd;
                        showOrder();
                    }
                }, true, QcoinBaseHttpRequest.ConnectTimeout, QcoinBaseHttpRequest.RequestTimeout).start();
    }

    /**
     * The first time, the panel for the account; later, once the account has a password, the
     * panel for paying with it.
     */
    private void showOrder() {
        ModuleBuyContainer buy = mMainPage.moduleBuyContainer;
        mMainPage.showOrderDetail(mOrder);
        buy.moduleQCoin.updateData(mOrder);
        // While no mode is chosen, the coin panel is opened. Once a mode is chosen, a reload
        // changes the coin panel's content only when the account has some password. A balance too
        // small gives NOMORE; otherwise the mobile password wins over the pay password.
        if (buy.curMode == null) {
            buy.showTargetContent(PayMode.QCOIN);
        } else if (!buy.ifNoPwd()) {
            buy.moduleQCoin.showTargetContent(!buy.ifBalanceEnough() ? ModuleQCoin.NOMORE
                    : buy.ifHasMobilePwd() ? ModuleQCoin.HASMOBILEPWD : ModuleQCoin.HASPAYPWD);
        }
    }

    public void clickBuy(View trigger, String payMode, String unused1, String pwd, String unused2,
                         boolean isMobilePwd) {
        // Success shows the result page with the server's order_id; a refusal is shown by Answer,
        // and the page stays.
        QcoinPay pay = new QcoinPay(mContainer, new Answer() {
            @Override
            void onRecord(JSONObject record) {
                mMainPage.showResultPage(record.optString("order_id"));
            }
        });
        // The spinner is shown before the request starts, and Answer.callback dismisses it
        // whatever the outcome. isMobilePwd picks the mobile-password request over the
        // pay-password one, and the two unused arguments are ignored.
        mMainPage.showProgress();
        (isMobilePwd ? pay.requstQcoinMobilePay(pwd, mToken, mSeckey)
                : pay.requstQcoinPay(pwd, mToken, mSeckey)).start();
    }

    public void clickSetMobilePwd(String qid, String qcookie, String tcookie, boolean isReset) {
        Intent intent = QcoinActivity.getIntent(mContainer, BlankAct.class);
        intent.putExtra("if_reset", isReset ? "Y" : "N");
        // Y makes the flow's exit broadcast reload this order when the flow ends; qid and the
        // cookies are handed to BlankAct as given.
        intent.putExtra("inner_call", "Y");
        intent.putExtra("qid", qid);
        intent.putExtra("qcookie", qcookie);
        intent.putExtra("tcookie", tcookie);
        mContainer.startActivity(intent);
    }

    public void showNewWindow(String payMode, String logName, View trigger) {
        // Each window replaces the one kept before.
        mTrigger = trigger;
        mPassWordPage = new PassWordPage(mContainer, logName, this);
        mMainPage.showNewWindow(mPassWordPage.getView());
    }

    public void showNewWindow(String payMode, String logName, String bindPhone, String questionId,
                              String questionDesc, View trigger) {
        mTrigger = trigger;
        mResetPage = new PassWordResetPayPage(mContainer, logName, bindPhone, questionId,
                questionDesc, this);
        mMainPage.showNewWindow(mResetPage.getView());
    }

    public ViewGroup getRootViewGroup() {
        return mMainPage.getView();
    }

    /**
     * Closes the password window and enables again the view that opened it.
     */
    public void goBack(String pageClassName, int code) {
        mMainPage.dismissNewWindow();
        // mTrigger is null only if no window was ever opened. It is not cleared here, so a later
        // goBack enables the same view again.
        if (mTrigger != null) {
            mTrigger.setEnabled(true);
        }
    }

    public void clickSetPwd(String loginPwd, String newPwd, String questionCode, String answer) {
        mMainPage.showProgress();
        // PasswordChanged closes the window and reloads the order on success; on refusal the
        // window stays open with the server's message.
        new SetPwdPay(mContainer, new PasswordChanged())
                .requestSetPwd(loginPwd, newPwd, questionCode, answer, mToken, mSeckey).start();
    }

    public void clickRequestSMSCode(String payMode, String phone) {
        // Needs the reset window from the six-argument showNewWindow, because the answer updates
        // mResetPage.
        mResetPage.StartRequestSMSCode();
        new RequestSMSCode(mContainer, new Answer() {
            @Override
            void onRecord(JSONObject record) {
                mResetPage.RequestSMSCodeSucc();
            }

            @Override
            void onRefused() {
                // A network failure has already toasted in Answer.callback, and a server refusal
                // has shown its message there.
                mResetPage.RequestSMSCodeFail();
            }
        }).requstSendSMSCode(phone, RequestSMSCode.SendMode.reset_qcoin_paypwd, mToken, mSeckey)
                .start();
    }

    public void clickResetPwd(String pwd, String smsCode) {
        mMainPage.showProgress();
        new ResetPwdPay(mContainer, new PasswordChanged())
                .requestResetPwdPayBindPhone(smsCode, pwd, mToken, mSeckey).start();
    }

    public void clickResetPwd(String pwd, String questionId, String answer) {
        mMainPage.showProgress();
        new ResetPwdPay(mContainer, new PasswordChanged())
                .requestResetPwdPayQuestion(pwd, questionId, answer, mToken, mSeckey).start();
    }

    /**
     * Asks whether to leave without paying: its button closes the page, a tap beside it stays.
     */
    public void showExitPop() {
        CustomNewDialog exit = new CustomNewDialog(mContainer);
        exit.setContent(OutRes.getString(OutRes.string.exit_pay));
        exit.setBtnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                mContainer.finish();
            }
        });
        mMainPage.showCoverPage(exit, false);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        mContainer.unregisterReceiver(mExitReceiver);
    }

    public void onConfigurationChanged(Configuration config) {
        mMainPage.configChanged(config);
    }

    /**
     * Back closes the keyboard, the password window or the dialog on top; on the page itself it
     * asks whether to leave. It does nothing while loading or on the result page, whose own
     * button returns the result.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return false;
        }
        ModuleQCoin coin = mMainPage.moduleBuyContainer.moduleQCoin;
        // These checks run in order. While a request runs or the result page is up, back is
        // swallowed before anything else, so nothing is closed under a spinner.
        if (mMainPage.isProcessing() || mMainPage.isResultPageShown()) {
            return true;
        } else if (coin.ifKeyBoardShown()) {
            coin.dismissKeyBoard();
        } else if (mPassWordPage != null && mPassWordPage.getView().isShown()) {
            mPassWordPage.goBack();
        } else if (mResetPage != null && mResetPage.getView().isShown()) {
            mResetPage.goBack();
        } else if (mMainPage.isShowCovering()) {
            mMainPage.dismissCoverPage();
        } else {
            showExitPop();
        }
        // Every first back press is consumed; the page is left only through the exit dialog's
        // button.
        return true;
    }

    /**
     * The server's answer: record of a success ("result_code" "0"), or the refusal shown as the
     * server's "mode" says, or a network error toast.
     */
    abstract class Answer implements HttpCreater.HttpLoaderCallback {

        public void callback(int ret, JSONObject data) {
            mMainPage.dismissProgress();
            if (ret != 1) {
                ToastUtil.showAtBottom(mContainer, OutRes.getString(OutRes.string.net_error));
                // Any ret other than 1 is a network failure: it shows the network toast and then
                // calls onRefused, so callers can reset their own state.
                onRefused();
            } else if ("0".equals(data.optString("result_code"))) {
                JSONObject record = data.optJSONObject("record");
                // A missing record becomes an empty object, so onRecord never gets null and
                // optString on it returns empty texts.
                onRecord(record == null ? new JSONObject() : record);
            } else {
                // When the answer has no mode, 1 is used.
                mMainPage.showErrorMsgByServer(data.optString("is_qudao"),
                        data.optString("mode", "1"), data.optString("result_msg"));
                onRefused();
            }
        }

        abstract void onRecord(JSONObject record);

        void onRefused() {
        }
    }

    /** A pay password set or reset: back to the pay panel, which asks the server again. */
    class PasswordChanged extends Answer {

        @Override
        void onRecord(JSONObject record) {
            // goBack uses neither argument; it closes the window and enables the trigger, and the
            // reload then lets showOrder switch to paying with the new password.
            goBack(null, 200);
            queryOrder();
        }
    }
}
