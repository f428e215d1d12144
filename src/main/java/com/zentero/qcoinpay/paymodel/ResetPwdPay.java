/*
 * Builds the two signed requests that reset the payment password, one proved by an SMS code and
 * one by a security question, both posted to /securePay/resetQcoinPayPwd. Each sends the new
 * password twice: MD5-hashed with a fixed prefix as reset_paypass, and plain MD5 as
 * reset_paypass_md5, with the token and a millisecond timestamp. A LinkedHashMap keeps fields in
 * insertion order, so secure_url_paras and then sign are computed over a map that iterates in the
 * order the fields were put.
 */
package com.zentero.qcoinpay.paymodel;

import android.content.Context;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.old.HttpCreater;
import com.zentero.qcoinpay.QcoinBaseHttpRequest;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.framework.MD5;

import java.util.LinkedHashMap;

public class ResetPwdPay {

    private Context mContext;
    private HttpCreater.HttpLoaderCallback mCallback;
    /**
     * Twelve fixed security-question prompts. requestResetPwdPayQuestion takes its question as a
     * String and sends it as given, not as an index into this array.
     */
    public static final 	String Array[] = {"您的宠物叫什么名字", "您的第一所学校叫什么名字",
            "您最喜欢哪只球队", "您母亲的名字", "您第一辆车的牌子", "您的出生地", "您最喜爱的明星",
            "您最喜爱的城市", "您父亲的生日", "您最喜爱的食物", "您初中英语老师的名字",
            "您最喜爱哪款车"};

    public ResetPwdPay(Context context, HttpCreater.HttpLoaderCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
    }
    private final String TAG = "ResetPwdPay";
    /**
     * Here mPayPwd2 holds the prefixed hash and mPayPwd1 the plain one. The names run opposite to
     * requestResetPwdPayQuestion, but the values land under the same keys.
     */
    public HttpCreater.HttpLoadThread requestResetPwdPayBindPhone(
            String mPhoneCode, String mPayPwd, String qihoo_access_token, String key) {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        long ts = System.currentTimeMillis();
        String sTs = ts + "";

        String mPayPwd2 = "";
        String mPayPwd1 = "";
        // If hashing throws, both hashes stay empty strings and are sent that way.
        try {
            mPayPwd2 = MD5.getMD5("360pay360" + mPayPwd);
            mPayPwd1 = MD5.getMD5(mPayPwd);
        } catch (Exception e) {
            LogUtil.e(TAG, "Execption", e);
        }

        params.put("by", "sms_code");
        params.put("reset_smscode", mPhoneCode);
        params.put("reset_paypass", mPayPwd2);
        params.put("reset_paypass_md5", mPayPwd1);
        params.put("token", qihoo_access_token);
        params.put("ts", sTs);

        // 生成sign
        try {
            // secure_url_paras is built from the fields put so far; sign comes after it, so it
            // also covers secure_url_paras. A failure here leaves secure_url_paras out and signs
            // the rest.
            params.put("secure_url_paras", PPUtils.getSecureString(mContext, params, key));
        } catch (Exception e) {
            LogUtil.e(TAG,"Exception", e);
        }
        params.put("sign", PPUtils.GetMD5Sign(params, key));
        // Only the key names are logged, not the values.
        LogUtil.e(TAG, params.keySet().toString());
        return new HttpCreater()
                .create(mContext, HttpCreater.HttpRequestMode.POST,
                        System.getProperty("qcoinpay.server", "https://api-service.example") + "/securePay/resetQcoinPayPwd", params, null, mCallback, true, QcoinBaseHttpRequest.ConnectTimeout, QcoinBaseHttpRequest.RequestTimeout);
    }

    /**
     * Same field layout as the SMS path, with by set to question and the code replaced by a
     * question and an answer.
     */
    public HttpCreater.HttpLoadThread requestResetPwdPayQuestion(String mPayPwdo,
                                                                  String question, String answer, String qihoo_access_token, String key) {

        LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

        long ts = System.currentTimeMillis();
        String sTs = ts + "";

        String mAnswer = "";
        String mPayPwd1 = "";
        String mPayPwd2 = "";
        try {
            mPayPwd1 = MD5.getMD5("360pay360" + mPayPwdo);
            mPayPwd2 = MD5.getMD5(mPayPwdo);
            // The answer is hashed with the same fixed prefix, so only its digest is sent; the
            // question text goes as the caller passed it.
            mAnswer = MD5.getMD5("360pay360" + answer);
        } catch (Exception e) {
            LogUtil.e(TAG,"Execption", e);
        }

        params.put("by", "question");
        params.put("reset_question", question);
        params.put("reset_answer", mAnswer);
        params.put("reset_paypass", mPayPwd1);
        params.put("reset_paypass_md5", mPayPwd2);
        params.put("token", qihoo_access_token);
        params.put("ts", sTs);

        // Logs the field names before secure_url_paras and sign are added, for comparison with the
        // log after signing.
        LogUtil.e("ori params", params.keySet().toString());
        // 生成sign
        try {
            params.put("secure_url_paras", PPUtils.getSecureString(mContext, params, key));
        } catch (Exception e) {
            LogUtil.e(TAG, "Exception", e);
        }
        params.put("sign", PPUtils.GetMD5Sign(params, key));
        LogUtil.e(TAG, params.keySet().toString());
        return new HttpCreater()
                .create(mContext, HttpCreater.HttpRequestMode.POST,
                        System.getProperty("qcoinpay.server", "https://api-service.example") + "/securePay/resetQcoinPayPwd", params, null, mCallback, true, QcoinBaseHttpRequest.ConnectTimeout, QcoinBaseHttpRequest.RequestTimeout);
    }

}
