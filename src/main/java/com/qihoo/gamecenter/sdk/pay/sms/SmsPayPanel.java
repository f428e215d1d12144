/*
 * Builds the SMS pay panel's content from intent extras: the fixed amount, the app, product and
 * vendor names, a payment selector with one SMS entry plus an other-payment option, a pay button
 * and a version line. The amount always comes from the amount extra, so getSelectedAmount returns
 * that value and not any figure from the amount view. Clicks and selections go to listener objects
 * that hold this panel. showOtherPaymentOption later rewires the pay button to a different
 * listener.
 */
package com.qihoo.gamecenter.sdk.pay.sms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.component.PayFloatFixAmount;
import com.qihoo.gamecenter.sdk.pay.component.PayPanelBase;
import com.qihoo.gamecenter.sdk.pay.component.PayPopupCreditInfo;

import java.util.ArrayList;

public class SmsPayPanel extends PayPanelBase {
    private PayFloatFixAmount amountView;
    private TextView gameNameView;
    private TextView introView;
    private PayPopupCreditInfo creditInfoView;
    private TextView productView;
    private TextView vendorView;
    Button payButton;

    public SmsPayPanel(Activity activity, Intent intent, Handler handler) {
        super(activity, intent);
    }

    /**
     * Makes one info line with 2dp top padding and bottomDp of bottom padding (0, 2 or 5 here),
     * vertically centred, at a scaled 13.3 text size.
     */
    private TextView createLabel(Context c, String text, int bottomDp) {
        TextView view = new TextView(c);
        view.setPadding(0, DeviceUtil.dpToPx(c, 2.0f), 0, DeviceUtil.dpToPx(c, bottomDp));
        view.setLayoutParams(createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setText(text);
        view.setTextColor(-10066330);
        view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.scaleTextSize(c, 13.3f));
        return view;
    }

    private LinearLayout.LayoutParams createLayoutParams(int width, int height) {
        return new LinearLayout.LayoutParams(width, height);
    }

    /**
     * The value is in the smaller unit (fen). The controller shows it in yuan on success, so 600
     * shows as 6.00.
     */
    protected long getIntentAmount() {
        return DeviceUtil.parseLong(this.intent.getStringExtra("amount"));
    }

    /**
     * Stores the amount view, labels, selector and pay button in fields so later calls such as
     * showOtherPaymentOption can change them; the theme reaches only the amount view and the
     * selector.
     */
    @Override
    protected View createContentView(int theme) {
        LinearLayout main = new LinearLayout(this.context);
        main.setOrientation(LinearLayout.VERTICAL);
        int padding = DeviceUtil.dpToPx(this.context, 10.0f);
        LinearLayout.LayoutParams params = createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Only the amount row gets this 5dp gap below it.
        params.bottomMargin = DeviceUtil.dpToPx(this.context, 5.0f);
        this.amountView = new PayFloatFixAmount(this.context);
        this.amountView.setLayoutParams(params);
        this.amountView.setTheme(theme);
        this.amountView.setAmount(getIntentAmount());
        this.amountView.setAmountListener(new AmountChangeListener(this));
        main.addView(this.amountView);
        this.introView = createLabel(this.context, "尊敬的用户，您即将购买的是：", 2);
        main.addView(this.introView);
        // A missing extra is concatenated as the text null.
        String gameName = "游戏：" + this.intent.getStringExtra("app_name");
        this.gameNameView = createLabel(this.context, gameName, 0);
        main.addView(this.gameNameView);
        String product = "道具：" + this.intent.getStringExtra("product_name") + " X 1";
        this.productView = createLabel(this.context, product, 0);
        main.addView(this.productView);
        String vendor = "服务提供商：" + this.intent.getStringExtra("sms_compay_name");
        this.vendorView = createLabel(this.context, vendor, 5);
        main.addView(this.vendorView);
        LinearLayout.LayoutParams creditParams = createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        creditParams.bottomMargin = padding;
        // The selector starts on this single SMS entry, which is the only choice besides the
        // other-payment option.
        Pair<Integer, String> sms = new Pair<>(1073741866, "中国移动手机话费支付");
        ArrayList list = new ArrayList();
        list.add(sms);
        this.creditInfoView = new PayPopupCreditInfo(this.context);
        this.creditInfoView.setTheme(theme);
        this.creditInfoView.setTipsLabel("");
        this.creditInfoView.setCurrentInfo(sms);
        this.creditInfoView.setInfoList(list, "其它支付方式");
        this.creditInfoView.setLayoutParams(creditParams);
        this.creditInfoView.setInfoSelectListener(new CreditInfoListener(this));
        main.addView(this.creditInfoView);
        LinearLayout.LayoutParams buttonParams = createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DeviceUtil.dpToPx(this.context, 40.0f));
        // This is half the 10dp padding, rounded down in pixels: 30px gives 15px and 25px gives
        // 12px.
        buttonParams.bottomMargin = padding / 2;
        this.payButton = new Button(this.context);
        this.payButton.setText("立即支付");
        // The first matching state wins: enabled views take white, and the negated state_enabled
        // entry covers disabled ones.
        ColorStateList textColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}}, new int[]{Color.WHITE, -789517});
        this.payButton.setTextColor(textColors);
        this.styleHelper.setStateBackground(this.payButton, -1073741745, -1073741743, -1073741744);
        this.payButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.scaleTextSize(this.context, 14.0f));
        // Until showOtherPaymentOption replaces it, a click here goes to PayClickListener.
        this.payButton.setOnClickListener(new PayClickListener(this));
        main.addView(this.payButton, buttonParams);
        LinearLayout.LayoutParams versionParams = createLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView ver = new TextView(this.context);
        ver.setText("版本：1.0.8");
        ver.setLayoutParams(versionParams);
        // Bottom and right pin the version text to the lower right.
        ver.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
        ver.setTextColor(-1446932);
        ver.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.scaleTextSize(this.context, 13.3f));
        main.addView(ver);
        return main;
    }

    /**
     * Ignores the amount view and rereads the amount extra on each call.
     */
    public long getSelectedAmount() {
        return getIntentAmount();
    }

    /**
     * Turns the panel into a way out: the selector is disabled, the button is forced enabled and
     * relabelled, and its click listener is swapped for OtherPayClickListener, so pressing it no
     * longer reaches PayClickListener. It needs createContentView to have run first, since it uses
     * the views made there.
     */
    public void showOtherPaymentOption() {
        this.creditInfoView.setEnabled(false);
        this.payButton.setEnabled(true);
        this.payButton.setText("其它支付方式");
        ColorStateList textColors = new ColorStateList(new int[][]{new int[]{android.R.attr.state_enabled}, new int[]{-android.R.attr.state_enabled}}, new int[]{-10066330, -789517});
        this.payButton.setTextColor(textColors);
        this.styleHelper.setStateBackground(this.payButton, -1073741759, -1073741758, 0);
        this.payButton.setOnClickListener(new OtherPayClickListener(this));
    }
}
