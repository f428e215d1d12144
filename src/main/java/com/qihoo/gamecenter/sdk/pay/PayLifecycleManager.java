package com.qihoo.gamecenter.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.gamecenter.sdk.login.plugin.http.PluginHttp;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.request.PayOrderResult;
import com.qihoo.gamecenter.sdk.pay.util.PayParamFactory;
import com.qihoo.gamecenter.sdk.pay.util.PayTypeReader;

import org.json.JSONObject;

/**
 * Runs a pay on a channel with the pay server: it places the caller's order on the channel, then
 * asks for its state until it is paid or the wait ends. The callback gets, on the main thread,
 * SUCCESS (paid), ONGOING (still unpaid), VERIFY_NO_RETRY (the server refuses the channel, errno
 * 2), FAIL (refused otherwise) or LOCERROR (no answer). Only the last pay started reports.
 */
public enum PayLifecycleManager {
	INSTANCE;

	private static final int QUERIES = 3;
	private static final long QUERY_INTERVAL = 1000L;

	private int lastPay;

	/** The pay in progress no longer reports. */
	public synchronized void clear() {
		lastPay++;
	}

	public void startPay(final Activity activity, final Intent intent, final PayChannel channel, Object extra,
			final PayCallback callback) {
		final int pay;
		synchronized (this) {
			pay = ++lastPay;
		}
		final String url = PayParamFactory.url(activity, "/order",
				PayParamFactory.query(intent.getExtras()) + "&pay_type=" + channel.getPayType());
		new Thread("pay " + channel.getPayType()) {
			@Override
			public void run() {
				PayOrderResult result = query(activity, url);
				for (int i = 1; i < QUERIES && result != null && result.isSuccess() && !result.getOrderInfo().isPaid(); i++) {
					pause();
					result = query(activity, url);
				}
				report(activity, pay, channel.getPayType(), result, callback);
			}
		}.start();
	}

	private static void pause() {
		try {
			Thread.sleep(QUERY_INTERVAL);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private static PayOrderResult query(Activity activity, String url) {
		try {
			return new PayOrderResult(new JSONObject(PluginHttp.request(activity, url, null)));
		} catch (Exception e) {
			LogUtil.error("PayLifecycleManager", "no answer from ", url, e);
			return null;
		}
	}

	private void report(final Activity activity, final int pay, final String payType, final PayOrderResult result,
			final PayCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				synchronized (PayLifecycleManager.this) {
					if (pay != lastPay) {
						return;
					}
				}
				if (result == null) {
					callback.onPayResult(PayResult.LOCERROR, payType, "网络连接失败，请检查网络后重试");
				} else if (!result.isSuccess()) {
					callback.onPayResult(result.getErrno() == 2 ? PayResult.VERIFY_NO_RETRY : PayResult.FAIL, payType,
							result.getMessage());
				} else {
					PayManager.addOrder(result.getOrderInfo());
					if (result.getOrderInfo().isPaid()) {
						PayTypeReader.setLastPayType(activity, payType);
						callback.onPayResult(PayResult.SUCCESS, payType, null);
					} else {
						callback.onPayResult(PayResult.ONGOING, payType, null);
					}
				}
			}
		});
	}
}
