/*
 * Runs the pay entry. run checks the callback id, access token and logged-in user from the
 * launching intent, finishing the activity if any check fails, and then installs a
 * PayActivityControl on the host through reflection. That control calls back into this object,
 * which holds the activity, intent, container and three lazily built views as shared state.
 * loadPayChannels picks the quick-pay channel and the credit flag from the available channels and
 * the caller's pay_type_definition. The helper checks then decide whether startPayFlow shows the
 * bound-card view, SMS quick pay or the pay center in the single container, which is cleared
 * before each switch.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.common.account.UserSession;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.pay.DispatcherPay;
import com.qihoo.gamecenter.sdk.pay.PayChannel;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.data.PayConfig;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.model.PayOrder;
import com.qihoo.gamecenter.sdk.pay.sms.SmsPayController;
import com.qihoo.gamecenter.sdk.pay.sms.SmsPayUtil;
import com.qihoo.gamecenter.sdk.pay.util.PayChannelUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.pay.util.PayParamFactory;
import com.qihoo.gamecenter.sdk.pay.util.PayResultFactory;
import com.qihoo.gamecenter.sdk.pay.util.PayTypeReader;
import com.qihoo.gamecenter.sdk.pay.view.PayCenter;
import com.qihoo.gamecenter.sdk.pay.view.PayViewCallback;
import com.qihoo.gamecenter.sdk.pay.view.PayViewController;
import com.qihoo.stat.QHStatDo;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class Pay implements LoginAction {

    Activity activity;
    Intent intent;
    PayViewController payView;
    PayCenter payCenter;
    /**
     * SMS quick-pay view, built on first use by showQuickPay and reused after that.
     */
    SmsPayController quickPay;
    /**
     * Quick-pay channel chosen by loadPayChannels. It is null when quick pay is unavailable or
     * excluded by the caller, and then isQuickPayChannel and isAmountWithinLimit return false.
     */
    private PayChannel payChannel;
    /**
     * The single host view for whichever pay screen is showing; PayActivityControl.onCreateControl
     * sets it before any show method runs.
     */
    FrameLayout container;


    private void showPayView() {
        // The bound-card view is built once and reused. Its callback opens the pay center with
        // quick pay disallowed, so this path never leads to SMS quick pay.
        if (payView == null) {
            payView = new PayViewController(activity, intent, payChannel);
            boolean isActivityInvertScreen = intent.getBooleanExtra("screen_orientation", true);
            // The screen_orientation extra, true when absent, picks which of two orientation codes
            // the view gets.
            payView.setOrientation(isActivityInvertScreen ? 65282 : 65281);
            payView.setCallback(new PayViewCallback() {
                public void onPayViewCreate() {
                    showPayCenterOrQuickPay(false, 0);
                }

            });
        }
        if (payCenter != null) {
            payCenter.clearFocus();
        }
        container.removeAllViews();
        payView.show();
        // The entry is first updated with null and then with the entry built from "2"; the
        // pay-center path uses "1" instead.
        PayChannelUtil.updatePayEntry(activity, intent, null);
        PayChannelUtil.updatePayEntry(activity, intent, PayParamFactory.buildEntry("2"));
        QHStatDo.event("360sdk_bindcard_pay_dialog_show", null);
    }

    /**
     * Shows a dialog that cannot be cancelled, whose only button sends the result built from code
     * to the caller and finishes the activity. If the dialog fails to show, the same result is
     * sent at once, the activity is finished unless it is already finishing, and
     * DispatcherPay.release runs, so the caller still gets the result.
     */
    final void showPayFailed(final int code) {
        PayDialog dialog = new PayDialog(activity);
        dialog.setStyle(0);
        dialog.setTitle("支付失败");
        dialog.setPositiveButton("确定", new View.OnClickListener() {
            public void onClick(View v) {
                ((CallbackActivity) activity).execCallback(PayResultFactory.buildResult(code));
                activity.finish();
            }
        });
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // The message is centred in a box 310 dp wide that wraps its height.
        dialog.setMessage("登录已失效,请重新登录", Gravity.CENTER, new FrameLayout.LayoutParams(DeviceUtil.dpToPx(activity, 310), ViewGroup.LayoutParams.WRAP_CONTENT));
        dialog.show();
        if (dialog.isShowFailed()) {
            ((CallbackActivity) activity).execCallback(PayResultFactory.buildResult(code));
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
            DispatcherPay.release();
        }
    }

    /**
     * Quick pay is chosen only when the caller allows it and the SMS check passes; otherwise the
     * pay center is shown and given largeCashAmount as the user input amount each time.
     */
    final void showPayCenterOrQuickPay(boolean isQuickPaySupport, long largeCashAmount) {
        if (isQuickPaySupport && SmsPayUtil.checkSmsPay(activity, intent, false)) {
            showQuickPay();
        } else {
            if (payCenter == null) {
                // The soft input mode is set only when the pay center is first built: it resizes
                // the window and keeps the keyboard hidden.
                activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                payCenter = new PayCenter(activity, intent);
                // the channel and credit choice is made again on the data the pay center loads,
                // while this screen is open: a closed one's late answer must not change the next
                payCenter.setLoadListener(new Runnable() {
                    public void run() {
                        if (!activity.isFinishing()) {
                            loadPayChannels();
                        }
                    }
                });
            }
            payCenter.setUserInputAmount(largeCashAmount);
            // Clearing first leaves the pay center as the container's only child.
            container.removeAllViews();
            // The pay center fills the container.
            container.addView(payCenter, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            PayChannelUtil.updatePayEntry(activity, intent, PayParamFactory.buildEntry("1"));
        }
    }

    /**
     * Built once like the bound-card view. Its callback also switches to the pay center with quick
     * pay disallowed.
     */
    private void showQuickPay() {
        if (quickPay == null) {
            quickPay = new SmsPayController(activity, intent);
            boolean isActivityInvertScreen = intent.getBooleanExtra("screen_orientation", true);
            quickPay.setOrientation(isActivityInvertScreen ? 65282 : 65281);
            quickPay.setCallback(new PayViewCallback() {
                public void onPayViewCreate() {
                    showPayCenterOrQuickPay(false, 0);
                }
            });
        }
        if (payCenter != null) {
            payCenter.clearFocus();
        }
        container.removeAllViews();
        quickPay.show();
    }

    /**
     * Resets payChannel and recomputes it, keeping the last BANK_QUICKPAY channel found, while
     * CREDIT_MO9 only sets a flag. For example, channels [BANK_QUICKPAY, CREDIT_MO9] with
     * pay_type_definition [CREDIT_MO9] enable credit and leave payChannel null; with no definition
     * both stay enabled.
     */
    final void loadPayChannels() {
        payChannel = null;
        List<PayChannel> channels = PayChannelUtil.getPayChannels(activity, intent);
        boolean supportQuickPay = false;
        boolean supportCredit = false;
        for (PayChannel channel : channels) {
            String payType = channel.getPayType();
            if ("BANK_QUICKPAY".equalsIgnoreCase(payType)) {
                payChannel = channel;
                supportQuickPay = true;
            } else if ("CREDIT_MO9".equalsIgnoreCase(payType)) {
                supportCredit = true;
            }
        }

        // With neither type offered, credit is turned off and no channel is kept.
        if (!supportQuickPay && !supportCredit) {
            PayConfig.setCreditEnabled(false);
            payChannel = null;
        } else {
            // 查看用户定制的支付类型
            String[] payTypes = intent.getStringArrayExtra("pay_type_definition");
            boolean definedQuickPay = false;
            boolean definedCredit = false;
            // A missing or empty definition allows every type.
            if (payTypes == null || payTypes.length == 0) {
                definedQuickPay = true;
                definedCredit = true;
            } else {
                for (String payType : payTypes) {
                    if ("BANK_QUICKPAY".equalsIgnoreCase(payType)) {
                        definedQuickPay = true;
                    } else if ("CREDIT_MO9".equalsIgnoreCase(payType)) {
                        definedCredit = true;
                    }
                }
            }
            PayConfig.setCreditEnabled(supportCredit && definedCredit);
            // The channel is dropped when the caller's definition excludes quick pay.
            payChannel = (supportQuickPay && definedQuickPay) ? payChannel : null;
        }
    }

    final boolean isQuickPayChannel() {
        return payChannel != null && "BANK_QUICKPAY".equalsIgnoreCase(payChannel.getPayType());
    }

    final boolean isAmountWithinLimit() {
        // The parsed amount extra is compared with the channel's limit, and an amount equal to the
        // limit passes.
        return payChannel != null && DeviceUtil.parseLong(intent.getStringExtra("amount")) <= payChannel.getAmountLimit();
    }

    final boolean isQuickPayDefault() {
        String payType = PayTypeReader.getLastPayType(activity);
        // True when the last recorded pay type is quick pay or no type is recorded, so a payer
        // with no history gets quick pay by default.
        return "BANK_QUICKPAY".equalsIgnoreCase(payType) || TextUtils.isEmpty(payType);
    }

    /**
     * Any available order in PayManager's list sends the user to the bound-card view; otherwise
     * the pay center or SMS quick pay is chosen with quick pay allowed.
     */
    final void startPayFlow() {
        ArrayList<PayOrder> orders = PayManager.getOrders();
        boolean smsPayPending = false;
        for (PayOrder order : orders) {
            if (order.isAvailable()) {
                smsPayPending = true;
                break;
            }
        }
        if (smsPayPending) {
            showPayView();
        } else {
            showPayCenterOrQuickPay(true, 0);
        }
    }


    public void run(ActivityHost proxyActivity, Intent intent) {
        // An id not in the registry, including 0 when the extra is absent, finishes the activity
        // at once without sending a result.
        long callbackId = intent.getLongExtra("callback_id", 0);
        if (!CallbackRegistry.contains(callbackId)) {
            ((Activity) proxyActivity).finish();
            return;
        }

        Activity activity = (Activity) proxyActivity;
        this.activity = activity;
        this.intent = intent;

        String accessToken = intent.getStringExtra("access_token");

        if (TextUtils.isEmpty(accessToken)) {
            ToastUtil.show(activity, "支付参数ACCESS_TOKEN为空，无法调用支付", Toast.LENGTH_LONG, Gravity.BOTTOM);
            LogUtil.debug("Pay", "支付参数ACCESS_TOKEN为空，无法调用支付");
            activity.finish();
            return;
        }

        // 判断用户状态
        if (UserSession.isLoggedIn()) {
            String userId = intent.getStringExtra("qihoo_user_id");
            if (TextUtils.isEmpty(userId)) {
                ToastUtil.show(activity, "支付参数QIHOO_USER_ID为空，无法调用支付", Toast.LENGTH_LONG, Gravity.BOTTOM);
                LogUtil.debug("Pay", "支付参数QIHOO_USER_ID为空，无法调用支付");
                activity.finish();
                return;
            }
            if (TextUtils.isEmpty(UserSession.getUserId())) {
                UserSession.setUserId(userId);
            } else if (!userId.equals(UserSession.getUserId())) {
                ToastUtil.show(activity, "支付QIHOO_USER_ID与登录用户不一致，无法调用支付", Toast.LENGTH_LONG, Gravity.BOTTOM);
                LogUtil.debug("Pay", "支付参数QIHOO_USER_ID与登录用户不一致，无法调用支付");
                activity.finish();
                return;
            }
        } else {
            ToastUtil.show(activity, "请登录后，再支付", Toast.LENGTH_LONG, Gravity.BOTTOM);
            LogUtil.debug("Pay", "用户未登录，QT为空，无法调用支付");
            activity.finish();
            return;
        }

        try {
            // getMethod finds the host's public setter, also an inherited one. Any reflection
            // failure is only logged, and the control is then not installed.
            activity.getClass().getMethod("setActivityControl", ActivityHost.class).invoke(activity, new PayActivityControl(this, proxyActivity));
        } catch (SecurityException e) {
            LogUtil.error("Pay", e.toString());
        } catch (NoSuchMethodException e) {
            LogUtil.error("Pay", e.toString());
        } catch (IllegalArgumentException e) {
            LogUtil.error("Pay", e.toString());
        } catch (IllegalAccessException e) {
            LogUtil.error("Pay", e.toString());
        } catch (InvocationTargetException e) {
            LogUtil.error("Pay", e.toString());
        }


    }





}
