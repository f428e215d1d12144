/*
 * Starts an SMS payment for a dispatcher call. The intent extras become pay parameters, a
 * prerequisite check gates an order query task, and the outcome is reported to the caller's
 * callback as a built result. A failed check or unsuccessful order gives status 1 with the
 * pay-fail message. A non-zero task code shows a network toast and gives status 1 with the
 * returned string, and a successful order commits its info and gives status -2 with the proceeding
 * message.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.message.MessageKey;
import com.qihoo.gamecenter.sdk.common.message.MessageResolver;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.common.util.ToastUtil;
import com.qihoo.gamecenter.sdk.pay.request.PayOrderQueryTask;
import com.qihoo.gamecenter.sdk.pay.request.PayOrderResult;
import com.qihoo.gamecenter.sdk.pay.sms.PayParams;
import com.qihoo.gamecenter.sdk.pay.sms.SmsPayUtil;

public class PayDispatcher implements FunctionAction   {

    private void notifyCallback(IDispatcherCallback callback, int statusCode, String resultString) {
        // A null callback is allowed; the result is then dropped.
        if (callback != null) {
            callback.onFinished(ResultUtil.build(statusCode, resultString, null));
        }
    }

    private void startPay(final Context context, Intent intent, final IDispatcherCallback callback) {
        final PayParams payParams = new PayParams(intent.getExtras());
        if (SmsPayUtil.checkPrerequisites(context, intent, payParams, true)) {
            PayOrderQueryTask qqPayQueryTask = new PayOrderQueryTask(context, new TaskCallback<PayOrderResult>() {

                public void onResult(int retCode, String resultCode, PayOrderResult result) {
                    // The task code is checked first, so result is never read when the query
                    // failed.
                    if (retCode != 0) {
                        ToastUtil.show(context, MessageResolver.getString(MessageKey.network_not_connected), Toast.LENGTH_SHORT, Gravity.BOTTOM);
                        notifyCallback(callback, 1, resultCode);
                        return;
                    }

                    if (result != null && result.isSuccess()) {
                        payParams.setOrderInfo(result.getOrderInfo());
                        // The order info is set before commit so the committed parameters include
                        // it.
                        payParams.commit();
                        notifyCallback(callback, -2, MessageResolver.getString(MessageKey.pay_proceeding));
                    } else {
                        notifyCallback(callback, 1, MessageResolver.getString(MessageKey.pay_fail));
                    }
                }
            }, intent);
            qqPayQueryTask.execute(payParams.getQueryParam());
        } else {
            notifyCallback(callback, 1, MessageResolver.getString(MessageKey.pay_fail));
        }

    }


    @Override
    public void execute(Context context, Intent intent, IDispatcherCallback callback) {
        startPay(context, intent, callback);
    }


}
