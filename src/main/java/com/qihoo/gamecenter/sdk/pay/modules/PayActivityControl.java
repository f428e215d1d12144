/*
 * Connects the pay host activity's lifecycle callbacks to the shared state of a Pay object, which
 * installs this control once its checks pass. onCreateControl records stats and the amount,
 * creates the container and loads channels. It then opens the pay flow at once, waits for a user
 * query behind a loading toast, or goes straight to the pay center. Activity results, back presses
 * and resume refreshes reach the pay center only while it is attached, and a login-expired action
 * code in a new intent closes dialogs and shows the payment failure.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.common.account.UserSession;
import com.qihoo.gamecenter.sdk.common.record.PayAmountRecorder;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.PayLifecycleManager;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.component.ToastHelper;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.request.PayQueryResult;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.pay.util.PayParamFactory;
import com.qihoo.stat.QHStatDo;

class PayActivityControl extends BaseActivityControl {

    final Pay pay;

    public PayActivityControl(Pay pay, ActivityHost proxyActivity) {
        super(proxyActivity);
        this.pay = pay;
    }

    /** 处理Activity返回结果 */
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        super.onActivityResultControl(requestCode, resultCode, data);
        LogUtil.debug("Pay",
                "onActivityResult --> requestCode = ", requestCode, ", resultCode = ", resultCode);
        // Results are passed on only while the pay center is attached, so a detached or unbuilt
        // one is skipped.
        if (pay.payCenter != null && pay.payCenter.getParent() != null) {
            pay.payCenter.handleActivityResult(requestCode, resultCode, data);
        }
    }

    /** 处理KEYCODE_BACK键事件 */
    public void onBackPressedControl() {
        // The back press reaches the default handling only when the pay center is attached and
        // agrees to exit; while the bound-card or quick-pay view is showing, it is ignored.
        if (pay.payCenter != null && pay.payCenter.getParent() != null
                && pay.payCenter.shouldExitOnBack()) {
            super.onBackPressedControl();
        }
    }

    public void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        PayParamFactory.init();
        if (pay.intent.getBooleanExtra("screen_orientation", true)) {
            QHStatDo.event("360sdk_landscape", null);
        } else {
            QHStatDo.event("360sdk_portrait", null);
        }
        PayAmountRecorder.record(pay.activity, Long.valueOf(DeviceUtil.parseLong(pay.intent.getStringExtra("amount"))));

        // The container must exist before loadPayChannels and any show call that fills it.
        pay.container = new FrameLayout(pay.activity);
        pay.activity.setContentView(pay.container);
        pay.loadPayChannels();
        // The direct flow needs all three: a quick-pay channel was kept, quick pay is the last or
        // unrecorded type, and the amount is within the channel limit.
        if (pay.isQuickPayChannel() && pay.isQuickPayDefault() && pay.isAmountWithinLimit()) {
            if (PayManager.isLoaded()) {
                pay.startPayFlow();
            } else {
                ToastHelper.INSTANCE.showLoading(pay.activity, "正在打开支付,请稍候...");
                // The query's result values are not read. Once it returns, the flow runs on the UI
                // thread only if PayManager now reports itself loaded, otherwise falling back to
                // the pay center or quick pay.
                PayManager.queryUser(pay.activity, UserSession.getUserId(), pay.intent.getStringExtra("access_token"), "user_query", new TaskCallback<PayQueryResult>() {
                    public void onResult(int resultCode, String message, PayQueryResult qrt) {
                        ToastHelper.INSTANCE.runOnUiThread(new Runnable() {
                            public void run() {
                                ToastHelper.INSTANCE.dismiss();
                                if (PayManager.isLoaded()) {
                                    pay.startPayFlow();
                                } else {
                                    pay.showPayCenterOrQuickPay(true, 0);
                                }
                            }
                        });
                    }
                });
            }
        } else {
            pay.showPayCenterOrQuickPay(true, 0);
        }
    }

    public void onDestroyControl() {
        super.onDestroyControl();
    }

    /** 处理新Intent, 根据 action_code 在登录失效时关闭弹窗并提示 */
    public void onNewIntentControl(Intent intent) {
        super.onNewIntentControl(intent);
        if (intent != null) {
            int actionCode = intent.getIntExtra("action_code", -1);
            // Both codes end the payment: lifecycle state is cleared and open toasts and dialogs
            // are closed before the failure dialog appears.
            if (actionCode == 4010201 || actionCode == 4009911) {
                PayLifecycleManager.INSTANCE.clear();
                ToastHelper.INSTANCE.dismiss();
                if (PayDialog.getCurrent() != null) {
                    PayDialog.getCurrent().dismiss();
                }
                // The container is cleared only when a bound-card or quick-pay view has been
                // built.
                if (pay.payView != null || pay.quickPay != null) {
                    pay.container.removeAllViews();
                }
                pay.showPayFailed(actionCode);
            }
        }
    }

    public void onPauseControl() {
        super.onPauseControl();
    }

    public void onResumeControl() {
        super.onResumeControl();
        if (pay.payCenter != null && pay.payCenter.getParent() != null) {
            pay.payCenter.refresh();
        }
        // Unlike the pay center, the bound-card view is refreshed whenever it exists, attached or
        // not.
        if (pay.payView != null) {
            pay.payView.refresh();
        }
    }

}
