package com.qihoo.gamecenter.sdk.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.pay.modules.AccountSettingController;
import com.qihoo.gamecenter.sdk.pay.modules.Pay;
import com.qihoo.gamecenter.sdk.pay.modules.PayDispatcher;
import com.qihoo.gamecenter.sdk.pay.modules.PrefetchDispatcher;

import java.lang.ref.WeakReference;

/**
 * Maps the pay codes: the pay screen and the account settings (startOutSDK), the order query and
 * the prefetch of the pay data (execute).
 */
public class DispatcherPay implements Dispatcher {

	public static final int PAY = 1025;
	public static final int ACCOUNT_SETTING = 1026;
	public static final int QUERY_ORDER = 1027;
	public static final int PREFETCH = 1028;

	// The last screen opened, so that a double tap does not open it twice.
	private static int lastFunctionCode = 0;
	private static WeakReference<Activity> activityRef = new WeakReference<Activity>(null);

	public static boolean owns(int functionCode) {
		return functionCode >= PAY && functionCode <= PREFETCH;
	}

	/** Forgets the last screen, so the next one opens whatever it is. */
	public static synchronized void release() {
		lastFunctionCode = 0;
		activityRef.clear();
	}

	@Override
	public void startOutSDK(ActivityHost host, int functionCode, Intent params) {
		Activity activity = (Activity) host;
		synchronized (DispatcherPay.class) {
			Activity last = activityRef.get();
			if (lastFunctionCode == functionCode && last != null && !last.isFinishing()) {
				activity.finish();
				return;
			}
			lastFunctionCode = functionCode;
			activityRef = new WeakReference<Activity>(activity);
		}
		if (functionCode == PAY) {
			new Pay().run(host, params);
		} else if (functionCode == ACCOUNT_SETTING) {
			new AccountSettingController().run(host, params);
		} else {
			LogUtil.error("DispatcherPay", "Unrecognized function code: " + functionCode);
		}
	}

	@Override
	public void execute(Context context, int functionCode, Intent params, IDispatcherCallback callback) {
		if (functionCode == QUERY_ORDER) {
			new PayDispatcher().execute(context, params, callback);
		} else if (functionCode == PREFETCH) {
			new PrefetchDispatcher().execute(context, params, callback);
		} else {
			LogUtil.error("DispatcherPay", "Unrecognized execute function code: " + functionCode);
		}
	}
}
