package com.qihoo.gamecenter.sdk.login.plugin.account;

import android.app.Activity;
import android.content.Intent;

/**
 * The login screen's way to the account service. It binds no service yet.
 */
public class AccountProxy {

	/** What the login screen hears from the proxy. */
	public interface Callback {
	}

	public AccountProxy(Activity activity, Intent intent) {
	}

	public void setLandscape(boolean landscape) {
	}

	public void setAutoBind(boolean autoBind) {
	}

	public void setCallback(Callback callback) {
	}

	public void connectService(BindCallback callback) {
	}

	public void cancelBind() {
	}

	/** The bound service, null while none is bound. */
	public Object getAssistantService() {
		return null;
	}

	public boolean hasPendingTask() {
		return false;
	}

	public void cancelPendingTask() {
	}
}
