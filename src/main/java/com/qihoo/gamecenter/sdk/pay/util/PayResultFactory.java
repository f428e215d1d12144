package com.qihoo.gamecenter.sdk.pay.util;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.message.MessageKey;
import com.qihoo.gamecenter.sdk.common.message.MessageResolver;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.stat.QHStatDo;

import java.util.Collections;

/**
 * The pay's result for its caller, and the pay's own decisions on the caller's extras.
 */
public final class PayResultFactory {

	private PayResultFactory() {
	}

	/**
	 * The result JSON of a code: 0 paid, -1 closed with no pay, -2 still in progress, 4010201 and
	 * 4009911 login expired, any other a failure.
	 */
	public static String buildResult(int code) {
		String message;
		if (code == 0) {
			message = "支付成功";
		} else if (code == -1) {
			message = "支付已取消";
		} else if (code == -2) {
			message = MessageResolver.getString(MessageKey.pay_proceeding);
		} else if (code == 4010201 || code == 4009911) {
			message = "登录已失效";
		} else {
			message = MessageResolver.getString(MessageKey.pay_fail);
		}
		return ResultUtil.build(code, message, null);
	}

	/** A fixed amount is one the caller set (in fen, above 0); without one the user enters it. */
	public static boolean isFixedAmount(Intent intent) {
		return DeviceUtil.parseLong(intent.getStringExtra("amount")) > 0;
	}

	/**
	 * Leaves a quick pay for the other ways to pay: its dialogs close, and the statistics get where
	 * the user left it (mode "0" the panel, "2" the exit confirmation).
	 */
	public static void openOtherPayment(Activity activity, Intent intent, String mode) {
		while (PayDialog.getCurrent() != null) {
			PayDialog.getCurrent().dismiss();
		}
		QHStatDo.event("360sdk_quickpay_other_payment", Collections.singletonMap("mode", mode));
	}
}
