/*
 * Logs in through the AccountService and falls back to the SDK login when the service is slow or
 * rejects the request. execute sends the service request and, on the calling thread's Looper,
 * schedules a 15-second check; a reply sets resultReceived, so the check does nothing afterwards.
 * A successful reply stores the qid and sends the auth request to authCallback. Error 5099 or
 * 99102 with a usable credential restarts the login as an SDK retry; other errors are reported.
 * The retried flag, shared between the timer and the service callback, makes sure that once the
 * fallback starts, the service reply is ignored.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.login.plugin.action.ServiceCallback;
import com.qihoo.gamecenter.sdk.login.plugin.action.TokenCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequester;

import org.json.JSONException;
import org.json.JSONObject;

class ServiceLoginRequest extends LoginRequest {
	final AccountAgent agent;
	/**
	 * Set as soon as any service reply is handled, before parsing, so even an empty reply cancels
	 * the timeout fallback.
	 */
	boolean resultReceived = false;
	boolean retried = false;

	public ServiceLoginRequest(AccountAgent agent, LoginInfo loginInfo, LoginCallback callback) {
		// Stores the current time as the first constructor value.
		super(System.currentTimeMillis(), loginInfo, callback);
		this.agent = agent;
	}
  
	/**
	 * Returns null when the reply cannot be parsed or has no user object; callers must check.
	 */
	private JSONObject getUserJson(String resultJson) {
		JSONObject user = null;
		try {
			JSONObject json = new JSONObject(resultJson);
			user = json.optJSONObject("user");
		} catch (Exception e) {
			LogUtil.debug("AccountAgent", "getUserJson error", e);
		}
		return user;
	}
	  
	@Override
	public void execute() {
		// new Handler() below binds to the current thread's Looper, so execute must run on a
		// thread that has one, such as the main thread.
		LoginRequester.requestServiceLogin(this.agent.context, this.agent.intent, this.loginInfo, this.agent.accountService, this.serviceCallback);
    	// 服务15秒内未返回时，尝试自行登录
    	new Handler().postDelayed(
    				new Runnable() {
    				    @Override
    				    public void run() {
    				    	LogUtil.debug("AccountAgent", "wait service login timeout, service returned", resultReceived);
    				    	// Example: no reply after 15 seconds, no password but a stored qt, so
    				    	// the login type becomes 3 and the SDK login takes over.
    				    	if (!resultReceived) {
    				    		boolean canLaunch = false;
    				    		// Credentials are tried in order: the password gives type 2,
    				    		// then the qt gives 3, then the token gives 4. With none of them
    				    		// there is no fallback and the request keeps waiting.
    				    		if (TextUtils.isEmpty(ServiceLoginRequest.this.loginInfo.getPassword())) {
    				    			if (!TextUtils.isEmpty(ServiceLoginRequest.this.loginInfo.getQt())) {
    				    				ServiceLoginRequest.this.loginInfo.setLoginType(3);
    				    				canLaunch = true;
    				    			} else if (!TextUtils.isEmpty(ServiceLoginRequest.this.loginInfo.getToken())) {
    				    				ServiceLoginRequest.this.loginInfo.setLoginType(4);
    				    				canLaunch = true;
    				    			}
    				    		} else {
    				    			ServiceLoginRequest.this.loginInfo.setLoginType(2);
    				    			canLaunch = true;
    				    		}
    				    		LogUtil.debug("AccountAgent", "can login by self: ", canLaunch);
    				    		if (canLaunch) {
    				    			// isRetry true makes the agent build an SdkLoginRequest even
    				    			// though a service is set.
    				    			ServiceLoginRequest.this.agent.startLogin(ServiceLoginRequest.this.callback, ServiceLoginRequest.this.loginInfo, true);
    				    	        // The SDK login now answers the callback: a late service reply
    				    	        // is ignored, and this request leaves the pending ones.
    				    	        ServiceLoginRequest.this.retried = true;
    				    	        cleanup();
    				    		}
    				    	}
    				    }
    				}, 15000L);
    }
	  
	@Override
	protected void cleanup() {
		this.agent.pendingRequests.remove(this);
	}
	  
	private ServiceCallback serviceCallback = new ServiceCallback() {
		private void handleResult(String json){
			// Set first, so the timer sees a reply even when parsing fails below.
			resultReceived = true; 
			boolean error = false;
			if (!TextUtils.isEmpty(json)) {
				LogUtil.debug("AccountAgent", "LoginReqToService result length=" + json.length());
				try {
					JSONObject object = new JSONObject(json);
					int errno = object.optInt("errno", -1);
					if (errno == 0) {
						JSONObject userJson = getUserJson(json);
						if ((userJson != null) && (userJson.has("qid"))) {
							QidStore.saveQid(agent.context, userJson.getString("qid"));
						}
						LoginRequester.requestAuth(agent.context, agent.intent, loginInfo, authCallback);
					} else {
						// Only before a fallback, for these two service errors, and only if some
						// credential exists. Example: errno 99102, empty password, qt set, so type
						// 3 is chosen and the SDK login retries.
						if ((!retried) && ((errno == 5099) || (errno == 99102)) && ((!TextUtils.isEmpty(loginInfo.getPassword())) || (!TextUtils.isEmpty(loginInfo.getQt())) || (!TextUtils.isEmpty(loginInfo.getToken())))) {
							// Removed before the new request is added, so the agent's pending list
							// holds only the replacement.
							cleanup();
							if (!TextUtils.isEmpty(loginInfo.getPassword())) {
								loginInfo.setLoginType(2);
							} else if (!TextUtils.isEmpty(loginInfo.getQt())) {
								loginInfo.setLoginType(3);
							} else if (!TextUtils.isEmpty(loginInfo.getToken())) {
								loginInfo.setLoginType(4);
							}
							agent.startLogin(callback, loginInfo, true);
							return;
						}
						// optInt above defaulted to -1 when errno was missing; writing it in gives
						// the callback an errno to read.
						if (!object.has("errno")) {
							object.put("errno", -1);
						}
						notifyFail(object);
					}
				} catch (JSONException e) {
					LogUtil.error("AccountAgent", "handleAuthResult error!", e);
					error = true;
				}
				
			} else {
				error = true;
			}
			if (error) {
				LogUtil.debug("AccountAgent", "get qt failed!");
				JSONObject errorJson = buildErrorJson(true);
				notifyFail(errorJson);
			}
		}
		
		@Override
		public void onResult(String resultJson, Context context) {
			// Once the fallback has taken over, the SDK request answers the callback, so a late
			// service reply must not report a second result.
			if (retried) {
				LogUtil.debug("AccountAgent", "service replied after the fallback started, ignored");
				return;
			}
			handleResult(resultJson);
		}
	};
	  
	/**
	 * Handles the auth reply after a successful service login, in the same order as the SDK
	 * request: access_token, then error_code, then errno, else a generic error.
	 */
	TokenCallback authCallback = new TokenCallback() {
		private void handleTokenResult(String resultJson) {
			JSONObject json = null;
			boolean error = false;
			if (!TextUtils.isEmpty(resultJson)) {
				LogUtil.debug("AccountAgent", "LoginReqToSdk auth result length=" + resultJson.length());
				try {
					LogUtil.debug("AccountAgent", "auth resultJson received");
					json = new JSONObject(resultJson);
	          if (json.has("access_token")) {
	            JSONObject ret = new JSONObject();
	            ret.put("errno", 0);
	            ret.put("data", json);
	            deliverResult(ret);
	          } else if (json.has("error_code")) {
	            JSONObject ret = new JSONObject();
	            String err = json.getString("error_code");
	            String msg = json.optString("error", "");
	            // A non-numeric code throws here and ends in the generic auth error below.
	            ret.put("errno", Integer.parseInt(err));
	            ret.put("errmsg", msg);
	            notifyFail(ret);
	          } else if (json.has("errno")) {
	            notifyFail(json);
	          } else {
	            error = true;
	          }
	        } catch (Exception e) {
	          LogUtil.error("AccountAgent", "handle Token Result error!", e);
	          error = true;
	        }
	      } else {
	        // An empty auth reply marks the whole agent as failed, which isLoginFailed then
	        // reports.
	        ServiceLoginRequest.this.agent.loginFailed = true;
	        error = true;
	      }
	      if (error) {
	        LogUtil.debug("AccountAgent", "auth failed!");
	        JSONObject errorJson = buildErrorJson(false);
	        notifyFail(errorJson);
	      }
	    }

	    @Override
	    public void onResult(String resultJson, Context context) {
	      super.onResult(resultJson, context);
	      handleTokenResult(getResult());
	    }
	  };
}
