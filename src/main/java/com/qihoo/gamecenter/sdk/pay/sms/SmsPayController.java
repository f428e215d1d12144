/*
 * Drives the SMS payment screens: it shows an SmsPayPanel, reacts through onEvent to the events
 * sent by the panel, the result view and the exit dialog, and turns a payment result into both a
 * screen and a result code. A pay click (65291) records the amount and starts an SMS pay through
 * PayLifecycleManager. handleResult maps the outcome to resultCode and to the panel or result
 * view, and finishWithResult later hands that code to the hosting activity. The panel and result
 * view are created on first show and then reused, so setTheme must come before show to take
 * effect.
 */
package com.qihoo.gamecenter.sdk.pay.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.PayChannel;
import com.qihoo.gamecenter.sdk.pay.PayLifecycleManager;
import com.qihoo.gamecenter.sdk.pay.PayResult;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.res.PayResources;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;
import com.qihoo.gamecenter.sdk.pay.util.PayResultFactory;
import com.qihoo.gamecenter.sdk.pay.view.PayResultView;
import com.qihoo.gamecenter.sdk.pay.view.PayViewCallback;

public class SmsPayController implements PayEventListener {
    Activity activity;
    protected PayEventListener listener;
    private SmsPayPanel panel;
    private long paidAmount;
    private PayResultView resultView;
    private int theme;
    /**
     * Stays -1 until handleResult runs, so leaving before any result reports -1 through
     * finishWithResult.
     */
    private int resultCode = -1;
    private int dialogWidth = 0;
    private Handler handler = null;
    private Intent intent = null;
    private PayViewCallback callback;

    public SmsPayController(Activity activity, Intent intent) {
        init(activity, intent);
    }

    private void init(Activity activity, Intent intent) {
        this.intent = intent;
        this.activity = activity;
        // The panel and the result view share this 320dp width.
        this.dialogWidth = DeviceUtil.dpToPx(this.activity, 320.0f);
    }

    /**
     * Sets resultCode first (0 for success, -2 for ongoing, 1 for any other outcome) and then
     * picks the screen. LOCERROR reopens the panel for another try, VERIFY_NO_RETRY reopens it
     * with the pay button turned into an other-payment button, and all other outcomes show the
     * result view.
     */
    void handleResult(PayResult type, String channel, String message) {
        if (type == PayResult.SUCCESS) {
            this.resultCode = 0;
        } else if (type == PayResult.ONGOING) {
            this.resultCode = -2;
        } else {
            this.resultCode = 1;
        }
        if (PayResult.LOCERROR == type) {
            showPanel();
        } else if (PayResult.VERIFY_NO_RETRY == type) {
            showPanel();
            this.panel.showOtherPaymentOption();
        } else if (PayResult.SUCCESS == type || PayResult.ONGOING == type) {
            showResultView();
            if (PayResult.SUCCESS == type) {
                this.resultView.setButtonsVisible(false);
                // %02d pads the fen, so 1205 splits into 12 and 5 and shows as 12.05.
                this.resultView.showResult(0, "支付成功", String.format("成功支付 %d.%02d 元。", this.paidAmount / 100, this.paidAmount % 100));
                // On success the view has no buttons and closes by itself after two seconds.
                this.resultView.closeDelayed(2000L);
                return;
            }
            this.resultView.showResult(1, "支付结果查询超时", "稍后请到游戏中查询到账情况，若未到账请联系客服：service@support.example。");
        } else {
            showResultView();
            // A failure that arrives with no message gets a generic retry text.
            if (TextUtils.isEmpty(message)) {
                message = "支付失败，请重试！";
            }
            this.resultView.showResult(1, "支付失败", message);
        }
    }

    /**
     * Creates the result view on the first call only, so the theme and listener set here are fixed
     * from then on; each call shows it again at dialogWidth.
     */
    private final void showResultView() {
        if (this.resultView == null) {
            this.resultView = new PayResultView(this.activity, this.intent, "SMS");
            this.resultView.setTheme(this.theme);
            this.resultView.setHeaderVisible(false);
            this.resultView.setBackVisible(true);
            this.resultView.setFooterVisible(false);
            this.resultView.setEventListener(this);
        }
        this.resultView.show(this.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Uses the same lazy creation as showResultView; handleResult relies on this to have a panel
     * before calling showOtherPaymentOption.
     */
    public final void showPanel() {
        if (this.panel == null) {
            this.panel = new SmsPayPanel(this.activity, this.intent, this.handler);
            this.panel.setTheme(this.theme);
            this.panel.setBackVisible(false);
            this.panel.setCloseVisible(true);
            this.panel.setFooterVisible(false);
            this.panel.setEventListener(this);
        }
        this.panel.show(this.dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public final void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public void setListener(PayEventListener listener) {
        this.listener = listener;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    /** The theme is the screen's orientation: 65281 portrait, 65282 landscape. */
    public void setOrientation(int orientation) {
        setTheme(orientation);
    }

    /** Told when the user leaves SMS pay for another way to pay. */
    public void setCallback(PayViewCallback callback) {
        this.callback = callback;
    }

    public void show() {
        showPanel();
    }

    /**
     * Requires the activity passed in to be a CallbackActivity, since the cast fails otherwise.
     */
    public void finishWithResult() {
        CallbackActivity activity = (CallbackActivity) this.activity;
        activity.execCallback(PayResultFactory.buildResult(this.resultCode));
    }

    /**
     * Dispatches UI actions by id: 65285 leaves, 65286 forwards the amount to the listener, 65291
     * pays, and 65294 opens another payment way.
     */
    @Override
    public void onEvent(int actionID, View entryView, Object... object) {
        switch (actionID) {
            case 65285:
                // proceed only if neither the panel nor the result view intercepts the action
                boolean canExit = this.panel == null || !this.panel.interceptAction(65285);
                // If the panel already blocked the exit, the short-circuit skips asking the result
                // view; otherwise the result view gets its own chance to block it.
                if (this.resultView != null && (!canExit || this.resultView.interceptAction(65285))) {
                    canExit = false;
                }
                if (canExit) {
                    boolean isShowExitConfirm = false;
                    // An optional first argument of Boolean true asks for the confirm dialog;
                    // anything else exits at once.
                    if (object != null && object.length > 0) {
                        Object obj = object[0];
                        if (obj instanceof Boolean) {
                            isShowExitConfirm = ((Boolean) obj).booleanValue();
                        }
                    }
                    if (isShowExitConfirm) {
                        showExitConfirm();
                        return;
                    } else {
                        // The result goes to the callback before the activity finishes.
                        finishWithResult();
                        this.activity.finish();
                        return;
                    }
                }
                return;
            case 65286:
                boolean canForward = this.panel == null || !this.panel.interceptAction(65286);
                if (this.resultView != null) {
                    canForward = canForward && !this.resultView.interceptAction(65286);
                }
                // Forwarding needs both a listener and no view intercepting the action.
                if (this.listener != null && canForward) {
                    this.listener.onEvent(65286, null, this.panel.getSelectedAmount());
                    return;
                }
                return;
            case 65291:
                hideKeyboard(entryView);
                // Pays only if the panel does not intercept. paidAmount is stored before the pay
                // starts because handleResult later builds the success text from it.
                if (!this.panel.interceptAction(65291)) {
                    // In fen; the success message shows it in yuan: 650 as 6.50.
                    this.paidAmount = this.panel.getIntentAmount();
                    PayChannel channel = new PayChannel();
                    channel.setChannel("SMS");
                    PayLifecycleManager.INSTANCE.startPay(this.activity, this.intent, channel, null, new PayStartCallback(this));
                    return;
                }
                return;
            case 65294:
                // ret becomes 2 when the first argument is Boolean true, else 0, and it reaches
                // openOtherPayment as the string "2" or "0".
                int ret = 0;
                if (object != null && object.length > 0) {
                    Object obj = object[0];
                    if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
                        ret = 2;
                    }
                }
                PayResultFactory.openOtherPayment(this.activity, this.intent, String.valueOf(ret));
                // The callback, if set, is told only after the other payment is opened.
                if (this.callback != null) {
                    this.callback.onPayViewCreate();
                }
                return;
            default:
                return;
        }
    }

    /**
     * Builds a new confirm dialog on each call: a title row with an icon, a message, an exit
     * button wired to ExitListener and an other-payment button wired to OtherPayListener.
     * Cancelling the dialog goes to CancelListener.
     */
    public void showExitConfirm() {
        PayDialog confirmDialog = new PayDialog(this.activity);
        confirmDialog.applyTheme(this.theme);
        confirmDialog.setCancelable(true);
        // Back can dismiss the dialog, but a touch outside cannot.
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setHeaderVisible(false);
        confirmDialog.setBackgroundRes(-1073741767);
        LinearLayout main = new LinearLayout(this.activity);
        main.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceUtil.dpToPx(this.activity, 10.0f);
        // The side padding is 1.5 times padding under integer division: 15px gives 22.
        int sidePadding = (padding * 3) / 2;
        LinearLayout titleLayout = new LinearLayout(this.activity);
        titleLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        titleLayout.setPadding(sidePadding, padding, sidePadding, padding);
        titleLayout.setBackgroundColor(-394759);
        ImageView iconImage = new ImageView(this.activity);
        iconImage.setImageDrawable(PayResources.getInstance(this.activity).getDrawable(1073741894));
        iconImage.setLayoutParams(new LinearLayout.LayoutParams(DeviceUtil.dpToPx(this.activity, 119.0f), DeviceUtil.dpToPx(this.activity, 20.0f)));
        titleLayout.addView(iconImage);
        main.addView(titleLayout);
        main.addView(confirmDialog.createMessageView("支付尚未完成，您确认退出此次支付吗？", Gravity.CENTER));
        confirmDialog.setContent(main, DeviceUtil.dpToPx(this.activity, 300.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        confirmDialog.setLeftButton("退出", new ExitListener(this), new int[]{-1073741759, -1073741758});
        confirmDialog.setRightButton("其它支付方式", new OtherPayListener(this), -1073741745, -1073741743);
        confirmDialog.setOnCancelListener(new CancelListener(this));
        confirmDialog.show();
    }
}
