package com.qihoo.gamecenter.sdk.pay.view;

import android.app.Activity;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.account.UserSession;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.pay.PayCallback;
import com.qihoo.gamecenter.sdk.pay.PayChannel;
import com.qihoo.gamecenter.sdk.pay.PayLifecycleManager;
import com.qihoo.gamecenter.sdk.pay.PayResult;
import com.qihoo.gamecenter.sdk.pay.data.PayConfig;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.qcoin.QcoinPayLauncher;
import com.qihoo.gamecenter.sdk.pay.request.PayQueryResult;
import com.qihoo.gamecenter.sdk.pay.util.PayChannelUtil;
import com.qihoo.gamecenter.sdk.pay.util.PayResultFactory;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * The pay center: the product, the amount (the caller's, or one the user enters in yuan) and a
 * button per channel the pay server offers. A pay runs through the pay server, a coin pay through
 * the coin-pay module; a paid pay hands its result to the caller and closes the screen.
 */
public class PayCenter extends LinearLayout implements PayCallback {

	private final Activity activity;
	private final Intent intent;
	private final EditText amountInput;
	private final LinearLayout channelList;
	private final TextView stateView;
	private int resultCode = -1;
	private boolean paying;
	private Runnable loadListener;

	public PayCenter(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		this.intent = intent;
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		int padding = DeviceUtil.dpToPx(activity, 16.0f);
		setPadding(padding, padding, padding, padding);
		TextView title = text("支付中心", 0xFF333333, 20.0f);
		addView(title);
		addView(text("商品：" + intent.getStringExtra("product_name"), 0xFF666666, 15.0f));
		if (PayResultFactory.isFixedAmount(intent)) {
			addView(text("金额：" + yuan(DeviceUtil.parseLong(intent.getStringExtra("amount"))) + " 元", 0xFF666666, 15.0f));
			amountInput = null;
		} else {
			amountInput = new EditText(activity);
			amountInput.setHint("请输入金额（元）");
			amountInput.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
			addView(amountInput);
		}
		addView(text("选择支付方式", 0xFF333333, 15.0f));
		channelList = new LinearLayout(activity);
		channelList.setOrientation(VERTICAL);
		addView(channelList);
		stateView = text("", 0xFFF08A00, 14.0f);
		addView(stateView);
		showChannels();
		if (!PayManager.isLoaded()) {
			refresh();
		}
	}

	private TextView text(String text, int color, float size) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, DeviceUtil.scaleTextSize(activity, size));
		view.setPadding(0, DeviceUtil.dpToPx(activity, 4.0f), 0, DeviceUtil.dpToPx(activity, 4.0f));
		return view;
	}

	private static String yuan(long fen) {
		return String.format(Locale.US, "%d.%02d", fen / 100, fen % 100);
	}

	/** An amount the user entered, as the starting value of the field (in fen; 0 leaves it empty). */
	public void setUserInputAmount(long amount) {
		if (amountInput != null && amount > 0) {
			amountInput.setText(yuan(amount));
		}
	}

	/** Runs when the pay center's own load is in, before its channels show. */
	public void setLoadListener(Runnable listener) {
		loadListener = listener;
	}

	/** Loads the user's pay data again, then shows its channels. */
	public void refresh() {
		PayManager.queryUser(activity, UserSession.getUserId(), intent.getStringExtra("access_token"), "pay_center",
				new TaskCallback<PayQueryResult>() {
					@Override
					public void onResult(int code, String message, PayQueryResult result) {
						if (loadListener != null) {
							loadListener.run();
						}
						showChannels();
					}
				});
	}

	private void showChannels() {
		channelList.removeAllViews();
		for (final PayChannel channel : PayChannelUtil.getPayChannels(activity, intent)) {
			String name = name(channel.getPayType());
			if (name == null || ("CREDIT_MO9".equals(channel.getPayType()) && !PayConfig.isCreditEnabled())) {
				continue;
			}
			Button button = new Button(activity);
			button.setText(name);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pay(channel);
				}
			});
			channelList.addView(button);
		}
		if (channelList.getChildCount() == 0) {
			channelList.addView(text(PayManager.isLoaded() ? "暂无可用的支付方式" : "正在加载支付方式…", 0xFF999999, 14.0f));
		}
	}

	/** The channels the pay center offers; SMS pay has its own panel. */
	private static String name(String payType) {
		if ("BANK_QUICKPAY".equals(payType)) {
			return "银行卡快捷支付";
		} else if ("CREDIT_MO9".equals(payType)) {
			return "信用支付";
		} else if ("QCOIN".equals(payType)) {
			return "游戏币支付";
		}
		return null;
	}

	private void pay(PayChannel channel) {
		long amount = amountInput == null ? DeviceUtil.parseLong(intent.getStringExtra("amount")) : fen(amountInput.getText().toString());
		if (amount <= 0) {
			ToastUtil.show(activity, "请输入支付金额", Toast.LENGTH_SHORT, Gravity.BOTTOM);
			return;
		}
		if (paying) {
			return;
		}
		paying = true;
		stateView.setText("正在支付…");
		Intent payIntent = new Intent(intent).putExtra("amount", String.valueOf(amount));
		if ("QCOIN".equals(channel.getPayType())) {
			new QcoinPayLauncher(activity, payIntent, this).startPay();
		} else {
			PayLifecycleManager.INSTANCE.startPay(activity, payIntent, channel, null, this);
		}
	}

	private static long fen(String yuan) {
		try {
			return new BigDecimal(yuan.trim()).movePointRight(2).longValueExact();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onPayResult(PayResult type, String channel, String message) {
		paying = false;
		if (type == PayResult.SUCCESS) {
			finishWith(0);
		} else if (type == PayResult.ONGOING) {
			resultCode = -2;
			stateView.setText("支付结果查询超时，稍后请到游戏中查询到账情况。");
		} else {
			resultCode = 1;
			stateView.setText("支付失败：" + (TextUtils.isEmpty(message) ? "请重试" : message));
		}
	}

	/**
	 * The coin pay's end (request 2): result 100 is a pay done, whose pay_state tells whether a pay
	 * password is set (700) or not (800); any other result leaves the pay center open.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 2) {
			paying = false;
			stateView.setText("");
		}
		if (requestCode == 2 && resultCode == 100 && data != null) {
			LogUtil.debug("PayCenter", "coin pay done, pay_state ", data.getIntExtra("pay_state", 0));
			finishWith(0);
		}
	}

	/** Not while a pay runs; otherwise the caller gets the result so far, and back closes. */
	public boolean shouldExitOnBack() {
		if (paying) {
			return false;
		}
		((CallbackActivity) activity).execCallback(PayResultFactory.buildResult(resultCode));
		return true;
	}

	private void finishWith(int code) {
		((CallbackActivity) activity).execCallback(PayResultFactory.buildResult(code));
		activity.finish();
	}
}
