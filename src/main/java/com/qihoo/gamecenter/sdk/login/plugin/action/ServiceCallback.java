package com.qihoo.gamecenter.sdk.login.plugin.action;

import android.content.Context;

/**
 * Told the account service's reply to a login, on the main thread; null when the service failed.
 */
public interface ServiceCallback {

	void onResult(String json, Context context);
}
