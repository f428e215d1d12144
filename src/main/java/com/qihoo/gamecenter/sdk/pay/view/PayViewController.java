/*
 * Shows the bind-card quick-pay panel and drives one pay on the given channel. The constructor
 * registers the object as its own event listener, so the panel's buttons arrive in onEvent: 65291
 * starts the pay through PayLifecycleManager, 65294 hides the panel and hands over to the
 * callback, and 65285 closes with the stored result. PayLifecycleManager reports back through
 * onPayResult, which closes on success or otherwise records a result code and a message and
 * recounts the waiting orders. Closing the screen goes through finishWith, which hides the panel,
 * passes the code to the activity's callback and finishes the activity.
 */
package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.PayCallback;
import com.qihoo.gamecenter.sdk.pay.PayChannel;
import com.qihoo.gamecenter.sdk.pay.PayLifecycleManager;
import com.qihoo.gamecenter.sdk.pay.PayResult;
import com.qihoo.gamecenter.sdk.pay.component.PayFloatFixAmount;
import com.qihoo.gamecenter.sdk.pay.component.PayPanelBase;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.model.PayOrder;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;
import com.qihoo.gamecenter.sdk.pay.util.PayResultFactory;

/**
 * The bind-card quick pay: the amount, the user's orders still waiting, a button that pays on the
 * bank channel and one to the other ways to pay (the callback). A paid pay hands its result to the
 * caller and closes the screen; closing hands the result so far.
 */
public class PayViewController extends PayPanelBase implements PayEventListener, PayCallback {

	private final Activity activity;
	private final PayChannel channel;
	private PayViewCallback callback;
	private TextView ordersView;
	private TextView stateView;
	/**
	 * Code handed to the caller on close: -1 until a pay result arrives, then -2 when the result
	 * query timed out and 1 when the pay failed; a success closes at once with 0 instead.
	 */
	private int resultCode = -1;

	public PayViewController(Activity activity, Intent intent, PayChannel channel) {
		super(activity, intent);
		this.activity = activity;
		this.channel = channel;
		setCloseVisible(true);
		setFooterVisible(false);
		setEventListener(this);
	}

	/** The theme is the screen's orientation: 65281 portrait, 65282 landscape. */
	public void setOrientation(int orientation) {
		setTheme(orientation);
	}

	public void setCallback(PayViewCallback callback) {
		this.callback = callback;
	}

	public void show() {
		// The width is 320 dp, and -2 is ViewGroup.LayoutParams.WRAP_CONTENT, so the height
		// follows the content.
		show(DeviceUtil.dpToPx(context, 320.0f), -2);
		refresh();
	}

	@Override
	protected View createContentView(int theme) {
		LinearLayout main = new LinearLayout(context);
		main.setOrientation(LinearLayout.VERTICAL);
		PayFloatFixAmount amount = new PayFloatFixAmount(context);
		amount.setTheme(theme);
		amount.setAmount(DeviceUtil.parseLong(intent.getStringExtra("amount")));
		main.addView(amount);
		TextView product = new TextView(context);
		product.setText("道具：" + intent.getStringExtra("product_name") + "（银行卡快捷支付）");
		product.setTextColor(0xFF666666);
		main.addView(product);
		ordersView = new TextView(context);
		ordersView.setTextColor(0xFF666666);
		main.addView(ordersView);
		stateView = new TextView(context);
		stateView.setTextColor(0xFFF08A00);
		main.addView(stateView);
		int height = DeviceUtil.dpToPx(context, 40.0f);
		main.addView(actionButton("立即支付", 65291, 0xFFFFFFFF, 0xC000004F, 0xC0000051, 0xC0000050),
				new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		params.topMargin = DeviceUtil.dpToPx(context, 8.0f);
		main.addView(actionButton("其它支付方式", 65294, 0xFF666666, 0xC0000041, 0xC0000042, 0), params);
		return main;
	}

	/** Shows how many of the user's orders still wait for their pay. */
	public void refresh() {
		// ordersView is set only in createContentView; until then the count is skipped rather than
		// failing.
		if (ordersView != null) {
			int waiting = 0;
			for (PayOrder order : PayManager.getOrders()) {
				// Only orders whose isAvailable is true are counted; for example, three orders
				// with one unavailable show 2.
				waiting += order.isAvailable() ? 1 : 0;
			}
			ordersView.setText("待支付订单：" + waiting + " 笔");
		}
	}

	@Override
	public void onEvent(int actionId, View entryView, Object... args) {
		if (actionId == 65291) {
			stateView.setText("正在支付…");
			// The pay uses the original intent unchanged, so the amount is the caller's extra; the
			// outcome arrives in onPayResult.
			PayLifecycleManager.INSTANCE.startPay(activity, intent, channel, null, this);
		} else if (actionId == 65294) {
			// The panel goes away but the activity keeps running for whatever the callback opens;
			// with no callback set, nothing else shows.
			dismiss();
			if (callback != null) {
				callback.onPayViewCreate();
			}
		} else if (actionId == 65285) {
			finishWith(resultCode);
		}
	}

	@Override
	public void onPayResult(PayResult type, String payType, String message) {
		if (type == PayResult.SUCCESS) {
			finishWith(0);
			return;
		}
		// ONGOING maps to -2 and any other non-success type to 1, so a later close reports the
		// last outcome.
		resultCode = type == PayResult.ONGOING ? -2 : 1;
		stateView.setText(type == PayResult.ONGOING ? "支付结果查询超时，稍后请到游戏中查询到账情况。" : "支付失败：" + message);
		refresh();
	}

	private void finishWith(int code) {
		// The order is dismiss, then the result goes to the activity, which must be a
		// CallbackActivity for the cast to hold, then the activity finishes.
		dismiss();
		((CallbackActivity) activity).execCallback(PayResultFactory.buildResult(code));
		activity.finish();
	}
}
