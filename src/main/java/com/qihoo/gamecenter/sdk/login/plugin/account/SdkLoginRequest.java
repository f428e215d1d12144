/*
 * Logs in through the SDK's own requests in two steps. execute sends the login request;
 * loginResultCallback reads errno from the reply, stores the qid when the reply has one and then
 * onLoginSuccess sends the auth request. authResultCallback turns the auth reply into a result
 * object or a failure. An empty or unreadable reply at either step marks the agent as failed and
 * reports a built error, with buildErrorJson(true) for the login step and false for the auth step.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.action.TokenCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequester;

import org.json.JSONException;
import org.json.JSONObject;

class SdkLoginRequest extends LoginRequest {
	  final AccountAgent agent;

	  public SdkLoginRequest(AccountAgent agent, LoginInfo loginInfo, LoginCallback callback) {
	    // Passes -1 as the first constructor value, where the service request passes the current
	    // time.
	    super(-1L, loginInfo, callback);
	    this.agent = agent;
	  }
	  
	  @Override
	  public void execute() {
	    LoginRequester.requestLogin(this.agent.context, this.agent.intent, this.loginInfo, this.loginResultCallback);
	  }

	  final void onLoginSuccess() {
	    LoginRequester.requestAuth(this.agent.context, this.agent.intent, this.loginInfo, this.authResultCallback);
	  }

	  @Override
	  protected void cleanup() {
	    // Drops this request from the agent's pending list so it is no longer held there.
	    this.agent.pendingRequests.remove(this);
	  }

	  private TokenCallback loginResultCallback = new TokenCallback() {
	    private void handleLoginResult(Context context, String resultJson) {
	      JSONObject json = null;
	      boolean error = false;
	      if (!TextUtils.isEmpty(resultJson)) {
	        LogUtil.debug("AccountAgent", "LoginReqToSdk login result length=" +   resultJson.length());
	        try {
	          json = new JSONObject(resultJson);
	          // A reply without errno counts as -1 and so as a failure.
	          int errno = json.optInt("errno", -1);
	          if (errno == 0) {
	            JSONObject user = json.optJSONObject("user");
	            // The qid is stored only when the user object carries one; the auth step is sent
	            // either way.
	            if ((user != null) && (user.has("qid"))) {
	              QidStore.saveQid(context, user.getString("qid"));
	            }
	            SdkLoginRequest.this.onLoginSuccess();
	          } else {
	            // The server's own JSON, with its errno, is passed on as the failure.
	            notifyFail(json);  
	          }
	        } catch (JSONException e) {
	          LogUtil.error("AccountAgent", "handle login res error!", e);
	          error = true;
	        }
	      } else {
	        SdkLoginRequest.this.agent.loginFailed = true;
	        error = true;
	      }
	      if (error) {
	        LogUtil.debug("AccountAgent", "get qt failed in sdk req");
	        // A parse error leaves json unusable, so a generic login-step error is reported
	        // instead.
	        JSONObject errorJson = buildErrorJson(true);
	        notifyFail(errorJson);
	      }
	    }

	    @Override
	    public void onResult(String resultJson, Context context) {
	      super.onResult(resultJson, context);
	      // The reply is read back through getResult after the base class has handled it.
	      handleLoginResult(context, getResult());
	    }

	    @Override
	    public void onError(JSONObject json, Context context) {
	      try {
	        if (json != null) {
	          int errCode = json.getInt("error_code");
	          if ((errCode != 0) && (TextUtils.isEmpty(QidStore.getQid()))) {
	            showToast(context, errCode, json.getString("error_msg"), true);
	          }
	        }
	      } catch (JSONException e) {
	        LogUtil.error("AccountAgent", "show toast error!", e);
	      }
	    }
	  };

	  private TokenCallback authResultCallback = new TokenCallback() {
	    private void handleAuthResult(String resultJson) {
	      JSONObject json = null;
	      boolean error = false;
	      if (!TextUtils.isEmpty(resultJson)) {
	        LogUtil.debug("AccountAgent", "LoginReqToSdk auth result length=" +   resultJson.length());
	        try {
	            LogUtil.debug("AccountAgent", "auth resultJson received");
	            json = new JSONObject(resultJson);
	            // Checked in order: access_token means success, wrapped as
	            // {"errno":0,"data":reply}; otherwise error_code, then a plain errno, and anything
	            // else is a generic error.
	            if (json.has("access_token")) {
	              JSONObject ret = new JSONObject();
	              ret.put("errno", 0);
	              ret.put("data", json);
	              deliverResult(ret);
	            } else if (json.has("error_code")) {
	              JSONObject ret = new JSONObject();
	              String err = json.getString("error_code");
	              String msg = json.optString("error", "");
	              // Example: {"error_code":"4010","error":"bad"} becomes
	              // {"errno":4010,"errmsg":"bad"}. A non-numeric code throws, is caught below and
	              // reports the generic auth error.
	              ret.put("errno", Integer.parseInt(err));
	              ret.put("errmsg", msg);
	              notifyFail(ret);
	            } else if(json.has("errno")) {
	            	notifyFail(json);
	            } else {
	              error = true;
	            }
	          
	        }
	        catch (Exception e) {
	          LogUtil.error("AccountAgent", "reg sdk handle token error!", e);
	          error = true;
	        }
	      } else {
	        SdkLoginRequest.this.agent.loginFailed = true;
	        error = true;
	      }
	      if (error) {
	        LogUtil.debug("AccountAgent", "get token failed in sdk req");
	        JSONObject errorJson = buildErrorJson(false);
	        notifyFail(errorJson);
	      }
	    }

	    @Override
	    public void onResult(String resultJson, Context context) {
	      super.onResult(resultJson, context);
	      handleAuthResult(getResult());
	    }
	  };
}
