/*
 * Asks the server to send an SMS code to a phone, tagged with the service the code is for.
 * requstSendSMSCode turns a SendMode into a service name and adds token, phone, a millisecond
 * timestamp and the version. It then adds secure_url_paras and a sign, in that order, and posts to
 * /securePay/sendSMSCode. Replies go to the callback given to the constructor.
 */
package com.zentero.qcoinpay.paymodel;

import android.app.Activity;
import android.text.TextUtils;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.old.HttpCreater;
import com.zentero.qcoinpay.QcoinBaseHttpRequest;
import com.zentero.qcoinpay.utils.Config;
import com.zentero.qcoinpay.utils.PPUtils;

import java.util.HashMap;

public class RequestSMSCode {
    private String TAG = "SendSMSCode";
    private Activity mContext;
    private HttpCreater.HttpLoaderCallback mCallback;
    /**
     * Kept on the instance across calls; each call with a non-null mode overwrites it before it is
     * sent.
     */
    private String mSendMode;

    public RequestSMSCode(Activity context,
                          HttpCreater.HttpLoaderCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    public HttpCreater.HttpLoadThread requstSendSMSCode(String phoneNo,
                                                               SendMode sendMode, String qihoo_access_token, String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        LogUtil.e(TAG, "requstSendSMSCode, enter request.");
        // 参数检测
        if (TextUtils.isEmpty(phoneNo)) {
            LogUtil.e(TAG, "requstSendSMSCode, phone is empty!");
        }

        params.put("token", qihoo_access_token);
        params.put("phone", phoneNo);
        // Each of the five SendMode values has its own branch, so only a null mode reaches the
        // last one, which logs and leaves mSendMode as it was.
        if (sendMode == SendMode.pay) {
            mSendMode = "pay";
        } else if (sendMode == SendMode.bindphone) {
            mSendMode = "user_bindphone";
        } else if (sendMode == SendMode.avoid_smscode_amt) {
            mSendMode = "avoid_smscode_amt";
        } else if (sendMode == SendMode.set_qcoin_paypwd) {
            mSendMode = "set_qcoin_paypwd";
        } else if (sendMode == SendMode.reset_qcoin_paypwd) {
            mSendMode = "reset_qcoin_paypwd";
        } else {
            LogUtil.e(TAG, "reqestSendSMSCode, sendmode not defined!");
        }
        params.put("service", mSendMode);

        long ts = System.currentTimeMillis();
        params.put("ts", ts + "");
        params.put("version", Config.OUT_VERSION);
        // 生成sign
        try {
            // secure_url_paras is derived from the fields already in the map, and sign is added
            // after it, so the sign covers it; if it throws, it is left out.
            params.put("secure_url_paras", PPUtils.getSecureString(mContext, params, key));
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
        }
        params.put("sign", PPUtils.GetMD5Sign(params, key));

        return new HttpCreater().create(
                mContext, HttpCreater.HttpRequestMode.POST,
                System.getProperty("qcoinpay.server", "https://api-service.example") + "/securePay/sendSMSCode", params, null, mCallback, true, QcoinBaseHttpRequest.ConnectTimeout,
                QcoinBaseHttpRequest.RequestTimeout);
    }

    /**
     * Callbacks for the stages of an SMS code request: start, success, failure, and receiving an
     * identify string.
     */
    public interface AfterRequestSMSCode {
        public void StartRequestSMSCode();

        public void RequestSMSCodeSucc();

        public void RequestSMSCodeFail();

        public void SetIdentify(String identify);

    }

    /**
     * Selects the service name sent with the request; the mapping in requstSendSMSCode compares
     * each value by identity.
     */
    public enum SendMode {
        pay, bindphone, avoid_smscode_amt, set_qcoin_paypwd, reset_qcoin_paypwd,
    }

}
