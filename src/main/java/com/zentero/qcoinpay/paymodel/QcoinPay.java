/*
 * Builds the signed POST requests that pay an order with bank code MOBILE_QCOIN; both go to
 * /securePay/payOrder on the qcoinpay.server host or the default one. Each method fills a HashMap
 * with the payment fields and a millisecond timestamp. It then adds secure_url_paras derived from
 * those fields and the key, and last a sign over everything already in the map. It returns the
 * HttpLoadThread from HttpCreater, and results reach the callback given to the constructor.
 */
package com.zentero.qcoinpay.paymodel;

import android.app.Activity;
import android.os.Build;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.old.HttpCreater;
import com.zentero.framework.util.Base64;
import com.zentero.qcoinpay.QcoinBaseHttpRequest;
import com.zentero.qcoinpay.utils.AESUtil;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.framework.MD5;

import java.util.HashMap;

public class QcoinPay {
    private Activity mContext;
    private HttpCreater.HttpLoaderCallback mCallback;
    private static final String TAG = "QcoinPay";

    public QcoinPay(Activity context,
                    HttpCreater.HttpLoaderCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }

    /**
     * The phone password goes in under yaphonepwd as given; only requstQcoinPay transforms its
     * password.
     */
    public HttpCreater.HttpLoadThread requstQcoinMobilePay(String mPhonePwd,
                                                                  String qihoo_access_token, String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bank_code", "MOBILE_QCOIN");
        params.put("os_version", Build.VERSION.SDK_INT + "");
        params.put("yaphonepwd", mPhonePwd);
        params.put("token", qihoo_access_token);

        long ts = System.currentTimeMillis();
        params.put("ts", ts + "");

        // If getSecureString throws, secure_url_paras is left out and the request still goes with
        // a sign over the remaining fields.
        try {
            params.put("secure_url_paras", PPUtils.getSecureString(mContext, params, key));
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
        }
        // sign is added last, so it covers secure_url_paras and every field put before it.
        params.put("sign", PPUtils.GetMD5Sign(params, key));

        LogUtil.w(TAG, "reqestQcoinMobilePay : " + params.keySet().toString());
        return new HttpCreater().create(mContext,
                HttpCreater.HttpRequestMode.POST, System.getProperty("qcoinpay.server", "https://api-service.example") + "/securePay/payOrder", params, null,
                mCallback, true, QcoinBaseHttpRequest.ConnectTimeout, QcoinBaseHttpRequest.RequestTimeout);
    }

    public HttpCreater.HttpLoadThread requstQcoinPay(String mPwd,
                                                            String qihoo_access_token, String key) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("bank_code", "MOBILE_QCOIN");
        params.put("os_version", Build.VERSION.SDK_INT + "");
        String sPwd = "";
        try {
            // The password is prefixed with a fixed string, MD5-hashed, AES/CBC/PKCS5-encrypted
            // and Base64-encoded into sPwd.
            String sMd5Pwd = MD5.getMD5("360pay360" + mPwd);

            // key must have at least 16 characters: its first 16 and the remainder go to AESUtil
            // as two separate values. With a shorter key, substring throws, the catch logs it, and
            // qid_paypwd is sent as an empty string.
            AESUtil aesUtil = new AESUtil(key.substring(0, 16), key.substring(
                    16, key.length()), "AES/CBC/PKCS5Padding", 128);
            byte[] mEncryptData = aesUtil.encrypt(sMd5Pwd);
            String bAes = Base64.encode(mEncryptData);
            sPwd = bAes;
        } catch (Exception e) {
            LogUtil.d(TAG, "Exception", e);
        }

        params.put("qid_paypwd", sPwd);
        params.put("token", qihoo_access_token);

        long ts = System.currentTimeMillis();
        params.put("ts", ts + "");

        try {
            params.put("secure_url_paras", PPUtils.getSecureString(mContext, params, key));
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
        }
        params.put("sign", PPUtils.GetMD5Sign(params, key));

        LogUtil.w(TAG, "reqestQcoinPay : " + params.keySet().toString());
        return new HttpCreater().create(mContext,
                HttpCreater.HttpRequestMode.POST, System.getProperty("qcoinpay.server", "https://api-service.example") + "/securePay/payOrder", params, null,
                mCallback, true, QcoinBaseHttpRequest.ConnectTimeout, QcoinBaseHttpRequest.RequestTimeout);
    }
}
