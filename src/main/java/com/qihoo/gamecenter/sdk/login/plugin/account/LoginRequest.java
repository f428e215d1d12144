/*
 * Base for login requests: subclasses implement execute and cleanup and report through notifyFail
 * or deliverResult. Both of those end in notifyLogin, which forwards the result to the callback
 * unless it is null or cancelled, and then always calls cleanup. deliverResult holds a result back
 * until three seconds have passed since startTime.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.os.Handler;

import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <登录逻辑的父类> 父类提供请求前后业务逻辑 包括 发送请求和通知登录结果
 */
public abstract class LoginRequest {

    protected LoginInfo loginInfo;
    
    protected LoginCallback callback;
    
    /**
     * Created with the constructing thread's Looper, so a request must be built on a thread that
     * has one; delayed results run on that thread.
     */
    private Handler handler = new Handler();
    
    private long startTime;

    public LoginRequest(long startTime, LoginInfo loginInfo, LoginCallback callback){
	this.startTime = startTime;
	this.loginInfo = loginInfo;
	this.callback = callback;
    }
    
    protected JSONObject buildErrorJson(boolean qtFailed) {
	// True pairs 4005 with the qt message, and false pairs 4003 with the token message.
	int errno = qtFailed ? 4005
		: 4003;
	String errmsg = qtFailed ? "login get qt failed!"
		: "login get token failed!";
	JSONObject resultJson = null;
	try {
	    resultJson = new JSONObject();
	    resultJson.put("inner_errno", errno);
	    resultJson.put("inner_errmsg", errmsg);
	} catch (Exception e) {
	}

	return resultJson;
    }
    
    public abstract void execute();

    /**
     * 距开始不足3秒时延迟到满3秒再通知结果
     */
    protected void deliverResult(JSONObject result) {

	// A startTime of zero or less turns the delay off.
	if (0 < startTime) {
	    long pastTime = System.currentTimeMillis() - startTime;
	    LogUtil.debug("LoginReq",
		    "pastedTime=" + pastTime);
	    // Example: 1200 ms elapsed leaves 1800 ms, so the result is posted after 1800 ms; with
	    // 3500 ms elapsed, or a non-positive elapsed time after a clock change, it is delivered at
	    // once.
	    long leftTime = 3000 - pastTime;
	    if (pastTime > 0 && leftTime > 0) {
		handler.postDelayed(new Runnable() {

		    @Override
		    public void run() {
			notifyLogin(result);
		    }
		}, leftTime);
		LogUtil.debug("LoginReq",
			"lefttime=" + leftTime);
	    } else {
		notifyLogin(result);
	    }
	} else {
	    notifyLogin(result);
	}
    }
    
    protected abstract void cleanup();
    
    protected void notifyFail(JSONObject result) {
	try {
	    // An existing errno is kept, and -1 is added only when errno is absent. A null result goes
	    // straight to notifyLogin.
	    if (result != null && !result.has("errno"))
		result.put("errno", -1);
	} catch (JSONException e) {
	    LogUtil.error("LoginReq", "notifyLoginFail error!", e);
	}
	notifyLogin(result);
    }

    protected void notifyLogin(JSONObject result) {
	if (callback != null && !callback.isCancelled()) {
	    LogUtil.debug("LoginReq",
		    "notifyLogin errno="
			    + (result != null ? result.opt("errno") : "null"));
	    callback.onResult(result);
	}
	// Runs even when the callback is null or cancelled, so each notify is followed by cleanup.
	cleanup();
    }
}
