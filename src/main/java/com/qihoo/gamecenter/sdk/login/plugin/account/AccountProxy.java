package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.account.service.AccountService;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;

import org.json.JSONObject;

/**
 * The login screen's way to the account service and to the login itself: it binds the service
 * through AccountSvcConnector, hands it to the AccountAgent, and holds the login in flight.
 */
public class AccountProxy {

	/** What the login screen hears from the proxy. */
	public interface Callback {
	}

	private final AccountSvcConnector connector;
	private final AccountAgent agent;
	private PendingLogin pendingTask;

	public AccountProxy(Activity activity, Intent intent) {
		this.connector = new AccountSvcConnector(activity);
		this.agent = new AccountAgent(activity, intent);
	}

	public void setLandscape(boolean landscape) {
	}

	public void setAutoBind(boolean autoBind) {
	}

	public void setCallback(Callback callback) {
	}

	/** The callback hears whether a service is bound once the connector has tried every way. */
	public void connectService(final BindCallback callback) {
		connector.connect(new ConnectCallback() {
			@Override
			public void onConnected(ComponentName name, IBinder service) {
				agent.setAccountService(AccountService.Stub.asInterface(service));
				callback.onBindResult(agent.hasAccountService());
			}

			@Override
			public void onDisconnected(ComponentName name) {
				agent.setAccountService(null);
			}
		});
	}

	public void cancelBind() {
		connector.disconnect();
	}

	/** The bound service, null while none is bound. */
	public AccountService getAssistantService() {
		return agent.getAccountService();
	}

	public AccountAgent getAgent() {
		return agent;
	}

	/** Logs in through the agent; the callback gets the result unless the login is cancelled first. */
	public void login(LoginInfo loginInfo, LoginCallback callback) {
		pendingTask = new PendingLogin(callback);
		agent.startLogin(pendingTask, loginInfo, false);
	}

	public boolean hasPendingTask() {
		return pendingTask != null;
	}

	public void cancelPendingTask() {
		if (pendingTask != null) {
			pendingTask.cancelled = true;
			pendingTask = null;
		}
	}

	private class PendingLogin implements LoginCallback {
		private final LoginCallback callback;
		boolean cancelled;

		PendingLogin(LoginCallback callback) {
			this.callback = callback;
		}

		@Override
		public boolean isCancelled() {
			return cancelled || callback.isCancelled();
		}

		@Override
		public void onResult(JSONObject result) {
			if (pendingTask == this) {
				pendingTask = null;
			}
			callback.onResult(result);
		}
	}
}
