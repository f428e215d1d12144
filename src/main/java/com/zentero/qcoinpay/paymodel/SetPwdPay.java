/*
 * Builds a POST request that sets a payment password together with a security question and its
 * answer. requestSetPwd hashes each secret with MD5, AES-encrypts the hash with a key and IV cut
 * from the caller's key string, and Base64-encodes the result. It puts the results into an ordered
 * map with the question, token and a millisecond timestamp, then adds a secure parameter string
 * and an MD5 signature from PPUtils. HttpCreater turns the map into a load thread that reports to
 * the callback given to the constructor. The two static arrays hold security question texts.
 */
package com.zentero.qcoinpay.paymodel;

import android.content.Context;

import com.zentero.framework.LogUtil;
import com.zentero.framework.net.old.HttpCreater;
import com.zentero.framework.util.Base64;
import com.zentero.qcoinpay.QcoinBaseHttpRequest;
import com.zentero.qcoinpay.utils.AESUtil;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.framework.MD5;

import java.util.LinkedHashMap;

public class SetPwdPay {
	private final String TAG = "ResetPwdPay";
	private Context mContext;
	private HttpCreater.HttpLoaderCallback mCallback;
	
	public SetPwdPay(Context context, HttpCreater.HttpLoaderCallback callback) {
		this.mContext = context;
		this.mCallback = callback;
	}
	
	public HttpCreater.HttpLoadThread requestSetPwd(
			String loginpwd, String paypwd,String question,String answer,String token,
			String key){
		
		// LinkedHashMap keeps insertion order, so PPUtils sees the parameters in the order of the
		// puts below.
		LinkedHashMap<String, String> stringsMap = new LinkedHashMap<String, String>();
		
		// 当前时间戳
		String ts = String.valueOf(System.currentTimeMillis());
		
		// If anything in the following try block throws, these keep their empty-string values and
		// are still put into the map and sent.
		String loginpwdpar = "";
		String paypwdpar = "";
		String paypwdo = "";
		String answerpar = "";
		try {
			// 前16位为AES的key，其余为iv
			AESUtil aesutil = new AESUtil(key.substring(0, 16),key.substring(16, key.length()), 
										  "AES/CBC/PKCS5Padding", 128);
			
			byte[] middle = aesutil.encrypt(MD5.getMD5(loginpwd));
			loginpwdpar = Base64.encode(middle);
			
			// The payment password is encrypted twice: hashed with a fixed prefix it goes out as
			// paypwd, and hashed bare it goes out as paypwdo. The answer gets the same prefixed
			// hashing.
			byte[] paypwdMiddle = aesutil.encrypt(MD5.getMD5(
									"360pay360"+paypwd));

			middle = aesutil.encrypt(MD5.getMD5(paypwd));
			paypwdo = Base64.encode(middle);
			paypwdpar = Base64.encode(paypwdMiddle);
			
			middle = aesutil.encrypt(
					MD5.getMD5("360pay360"+answer));
			answerpar = Base64.encode(middle);
			
		} catch (Exception e) {
			LogUtil.e(TAG, "Execption", e);
		}
		
		stringsMap.put("answer",answerpar);
		stringsMap.put("loginpwd",loginpwdpar);
		stringsMap.put("paypwd",paypwdpar);
		stringsMap.put("paypwdo",paypwdo);
		stringsMap.put("question", question);
		stringsMap.put("token", token);
		stringsMap.put("ts", ts);
		try {
			// secure_url_paras is computed from the seven parameters put above, before it is
			// added. The sign on the next step is computed after it is added, so it also covers
			// secure_url_paras. If getSecureString throws, the key is simply absent.
			String secure_url_paras = PPUtils.getSecureString(mContext, stringsMap, key);
			stringsMap.put("secure_url_paras", secure_url_paras);
		} catch (Exception e) {
			LogUtil.e(TAG, "Exception", e);
		}
		
		String signStr = PPUtils.GetMD5Sign(stringsMap, key);
		stringsMap.put("sign", signStr);
		
		HttpCreater httpCreater = new HttpCreater();
		// The server base address comes from the qcoinpay.server system property and falls back to
		// the default given here.
		HttpCreater.HttpLoadThread httpLoadThread = httpCreater.create(
				mContext,
				HttpCreater.HttpRequestMode.POST, System.getProperty("qcoinpay.server", "https://api.paysvc.example") + "/securePay/initQidPaypwd", 
				stringsMap, null, mCallback, true, QcoinBaseHttpRequest.ConnectTimeout, 
				QcoinBaseHttpRequest.RequestTimeout);
		
		return httpLoadThread;
	}
	
	/**
	 * NewArray holds the last six entries of AllArray, in the same order.
	 */
	public static final String[] NewArray={
		"您最喜爱的明星",
		"您最喜爱的城市",
		"您父亲的生日",
		"您最喜爱的食物",
		"您初中英语老师的名字",
		"您最喜爱哪款车"
	};
	
	/**
	 * [请选择密保问题相关变量]
	 */
	public static final String[] AllArray={
		"您的宠物叫什么名字",
		"您的第一所学校叫什么名字",
		"您最喜欢哪只球队",
		"您母亲的名字",
		
		"您第一辆车的牌子",
		"您的出生地",
		"您最喜爱的明星",
		"您最喜爱的城市",
		
		"您父亲的生日",
		"您最喜爱的食物",
		"您初中英语老师的名字",
		"您最喜爱哪款车"
	};
}
