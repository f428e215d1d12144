/*
 * Decides whether SMS pay can run for a given intent. checkPrerequisites tests, in a fixed order,
 * the pay parameters, a fixed amount, the white list, airplane mode and a CMCC SIM. The first test
 * that fails reports its message and returns false, and it returns true only when all of them
 * pass. checkSmsPay builds the parameters from the intent's extras before running the same checks.
 */
package com.qihoo.gamecenter.sdk.pay.sms;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.message.MessageKey;
import com.qihoo.gamecenter.sdk.common.message.MessageResolver;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.pay.data.PayConfig;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.pay.util.PayResultFactory;

public class SmsPayUtil {
    /**
     * The message is always logged; the toast appears only when isShowToast is true.
     */
    private static void reportError(Context context, MessageKey key, boolean isShowToast) {
        if (isShowToast) {
            ToastUtil.show(context, MessageResolver.getString(key), Toast.LENGTH_SHORT, Gravity.BOTTOM);
        }
        LogUtil.debug("CmccSmsPayUtil", MessageResolver.getString(key));
    }

    public static boolean checkPrerequisites(Context context, Intent intent, PayParams paramsWapper, boolean isShowToast) {
        // Missing inputs fail quietly, with no toast or log.
        if (context == null || intent == null || paramsWapper == null) {
            return false;
        }
        if (!paramsWapper.isValid()) {
            reportError(context, MessageKey.sms_pay_sms_please_set_params, isShowToast);
            return false;
        } else if (!PayResultFactory.isFixedAmount(intent)) {
            reportError(context, MessageKey.sms_pay_sms_only_support_fixed_amount, isShowToast);
            return false;
        } else if (!PayConfig.isInWhiteList()) {
            reportError(context, MessageKey.sms_pay_sms_please_add_white, isShowToast);
            return false;
        } else if (DeviceUtil.isAirplaneModeOn(context)) {
            reportError(context, MessageKey.sms_pay_sms_not_work_on_air_mode, isShowToast);
            return false;
        } else if (!DeviceUtil.isCmccSim(context)) {
            reportError(context, MessageKey.sms_pay_sms_only_support_cmcc, isShowToast);
            return false;
        } else {
            return true;
        }
    }

    public static boolean checkSmsPay(Context context, Intent intent, boolean isShowToast) {
        // intent is used here before checkPrerequisites tests it for null, so it must not be null.
        PayParams paramWrapper = new PayParams(intent.getExtras());
        return checkPrerequisites(context, intent, paramWrapper, isShowToast);
    }
}
