/*
 * Shows the account settings as a column of text rows, plus an order list that stays hidden until
 * the orders row is tapped. show() fills every row from UserSession, PayTypeReader and
 * PayManager's orders, and it runs at construction, on refresh and again when the pay server
 * answers. The hosting screen should call refresh() to fetch new data and handleBackPressed() on
 * back.
 */
package com.qihoo.gamecenter.sdk.pay.accountsetting.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.account.UserSession;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.model.PayOrder;
import com.qihoo.gamecenter.sdk.pay.request.PayQueryResult;
import com.qihoo.gamecenter.sdk.pay.util.PayTypeReader;

import java.util.Locale;

/**
 * The account settings: the logged-in account, the way it last paid and its orders still waiting
 * for their pay, which a tap lists (back closes the list first).
 */
public class AccountSettingMainContentView extends LinearLayout {

	private final Activity activity;
	private final Intent intent;
	private final TextView accountView;
	private final TextView payTypeView;
	private final TextView ordersView;
	private final LinearLayout orderList;

	/**
	 * Every field is assigned before show() runs at the end, because show() writes to all four
	 * views.
	 */
	public AccountSettingMainContentView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		this.intent = intent;
		setOrientation(VERTICAL);
		setBackgroundColor(0xFFFFFFFF);
		int padding = DeviceUtil.dpToPx(activity, 16.0f);
		setPadding(padding, padding, padding, padding);
		TextView title = row("账户设置");
		title.setTextSize(20.0f);
		title.setTextColor(0xFF333333);
		accountView = row(null);
		payTypeView = row(null);
		ordersView = row(null);
		// The listener reads orderList only on a tap, which comes after the constructor has
		// assigned it.
		ordersView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				orderList.setVisibility(orderList.getVisibility() == VISIBLE ? GONE : VISIBLE);
			}
		});
		orderList = new LinearLayout(activity);
		orderList.setOrientation(VERTICAL);
		orderList.setVisibility(GONE);
		// orderList is added last, so it sits under the orders row that toggles it.
		addView(orderList);
		show();
	}

	/**
	 * Adds each row to this layout in call order, so the call order in the constructor is the
	 * order on screen.
	 */
	private TextView row(String text) {
		TextView row = new TextView(activity);
		row.setText(text);
		row.setTextColor(0xFF666666);
		row.setTextSize(15.0f);
		int padding = DeviceUtil.dpToPx(activity, 8.0f);
		row.setPadding(0, padding, 0, padding);
		addView(row);
		return row;
	}

	/** True when back only closed the order list. */
	public boolean handleBackPressed() {
		if (orderList.getVisibility() == VISIBLE) {
			orderList.setVisibility(GONE);
			return true;
		}
		return false;
	}

	/** Shows what is known now, then what the pay server answers for the account. */
	public void refresh() {
		// Redraws at once from local data so the screen is filled while the query runs.
		show();
		if (UserSession.isLoggedIn()) {
			PayManager.queryUser(activity, UserSession.getUserId(), intent.getStringExtra("access_token"),
					"account_setting", new TaskCallback<PayQueryResult>() {
						@Override
						public void onResult(int code, String message, PayQueryResult result) {
							// Redraws whatever the code, message or result. After a failure the
							// local data is shown again.
							show();
						}
					});
		}
	}

	private void show() {
		accountView.setText("账号：" + (UserSession.isLoggedIn() ? UserSession.getUserId() : "未登录"));
		String payType = PayTypeReader.getLastPayType(activity);
		payTypeView.setText("上次支付方式：" + (TextUtils.isEmpty(payType) ? "无" : payType));
		// The list is rebuilt from scratch on each call, so repeated refreshes never duplicate
		// lines.
		orderList.removeAllViews();
		for (PayOrder order : PayManager.getOrders()) {
			if (order.isAvailable()) {
				TextView line = new TextView(activity);
				// Amounts are in fen: 1234 shows as "12.34 元" and 5 as "0.05 元".
				line.setText(String.format(Locale.US, "订单 %s：%d.%02d 元", order.getOrderId(),
						order.getAmount() / 100, order.getAmount() % 100));
				orderList.addView(line);
			}
		}
		// The count is the number of lines just added, which is only the available orders, not
		// every order PayManager holds.
		ordersView.setText("待支付订单：" + orderList.getChildCount() + " 笔");
	}
}
