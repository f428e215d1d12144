/*
 * Runs account operations for one context and launch intent, using an AccountService when one has
 * been set. startLogin builds a login request, keeping the service path only for first attempts
 * that are not token logins, and holds each request in pendingRequests until the request's own
 * cleanup removes it. logoutRemoteUser and fetchUserList each call the service on a new thread and
 * always answer through their callback on that thread: true or the user list on success, false or
 * null when the service is missing, returns a nonzero errno, throws, or sends an unreadable list.
 */
package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.content.Context;
import android.content.Intent;

import com.qihoo.account.service.AccountService;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class AccountAgent {
	AccountService accountService;
	Context context;
	Intent intent;
	/**
	 * Holds live requests so they stay reachable while their async callbacks are outstanding; the
	 * request classes remove themselves in cleanup.
	 */
	protected ArrayList pendingRequests = new ArrayList(1);
	/**
	 * Set by requests when a login or auth reply comes back empty; read through isLoginFailed.
	 */
	boolean loginFailed = false;

	public AccountAgent(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}
	
	private LoginRequest createRequest(LoginCallback callback, LoginInfo loginInfo, boolean isRetry) {
		// Example: a fallback retry after the service timed out passes isRetry true, and a token
		// login has type 4; both go to SdkLoginRequest even when a service is set.
		if ((accountService != null) && (!isRetry) && (loginInfo.getLoginType() != 4)) {
			return new ServiceLoginRequest(this, loginInfo, callback);
		}
		return new SdkLoginRequest(this, loginInfo, callback);
	}
	
	public void setAccountService(AccountService accountService) {
		this.accountService = accountService;
	}
	  
	public void startLogin(LoginCallback callback, LoginInfo loginInfo, boolean isRetry) {
		LoginRequest request = createRequest(callback, loginInfo, isRetry);
		// Added before execute, so a request that cleans itself up during or after execute finds
		// itself in the list.
		this.pendingRequests.add(request);
		request.execute();
	}
	  
	public void logoutRemoteUser(final LogoutCallback callback, final String user) {
		new Thread() {
			public void run() {
				if (accountService != null) {
					String callerId = context.getPackageName();
					String cbk = LoginIntentParser.parse(context, intent);
					// Output slots filled by the service; only errno decides success here, and the
					// slots are just logged.
					String[] result = new String[2];
	        
					try {
						int errno = accountService.logout(callerId, user, cbk, result);
	          
						LogUtil.debug("AccountAgent", "AccountService.logout errno=" + errno);
						if (errno == 0) {
							LogUtil.debug("AccountAgent", "result[0]=" + (result[0] == null ? "null" : result[0]));
	
							LogUtil.debug("AccountAgent", "result[1]=" + (result[1] == null ? "null" : result[1]));
								// Runs on the background thread, so callers must switch threads
								// before touching views.
								callback.onLogoutResult(true, user);
						return;
						} 
					} catch(Exception e) {
						LogUtil.error("AccountAgent", "remove remote user error!", e);
					}
				}
		      
			callback.onLogoutResult(false, user);
			}
		}
		  .start();
	}
	  
	public void fetchUserList(final UserListCallback callback) {
		new Thread() {
			public void run() {
				if (accountService != null) {
					String callerId = context.getPackageName();
					String cbk = LoginIntentParser.parse(context, intent);
					String[] result = new String[2];
					try {
						// result[1] is read below as the reply JSON.
						int errno = accountService.getUserList(callerId, cbk, 10, result);
						LogUtil.debug("AccountAgent", "AccountService.getUserList errno=" + errno);
						if (errno == 0) {
							LogUtil.debug("AccountAgent", "result[0]=" + (result[0] == null ? "null" : result[0]));
							LogUtil.debug("AccountAgent", "result[1]=" + (result[1] == null ? "null" : result[1]));
							String js = result[1];
							try {
								JSONObject json = new JSONObject(js);
								// The account field holds names joined by semicolons; for example
								// "a;b" becomes {"a", "b"}.
								String users = json.getString("account");
								String[] userList = users.split(";");
								callback.onUserList(userList);
								return;
							} catch (JSONException e) { 
								LogUtil.error("USER_LIST", "get remote user list js error!", e);
							}
						} 
					} catch (Exception e) {
						LogUtil.error("USER_LIST", "get remote user list error!", e);
					}
				}
		      
				callback.onUserList(null);
			}
		}.start();
	}
	  
	public boolean hasAccountService() {
		return accountService != null;
	}
	  
	public AccountService getAccountService() {
		return accountService;
	}
	  
	public boolean isLoginFailed() {
		return loginFailed;
	}
}
