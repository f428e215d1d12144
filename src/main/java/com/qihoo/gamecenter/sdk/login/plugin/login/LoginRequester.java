package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.account.service.AccountService;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.action.ServiceCallback;
import com.qihoo.gamecenter.sdk.login.plugin.action.TokenCallback;
import com.qihoo.gamecenter.sdk.login.plugin.http.PluginHttp;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/**
 * Sends the login plugin's requests off the main thread and hands each reply to its callback on
 * the main thread. The servers' cookies are kept for the process: the login's cookie is what the
 * auth step and the later calls are made with.
 */
public final class LoginRequester {

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	static {
		if (CookieHandler.getDefault() == null) {
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	private LoginRequester() {
	}

	public static void requestLogin(Context context, Intent intent, LoginInfo loginInfo, TokenCallback callback) {
		request(context, LoginUtils.getLoginUrl(context, loginInfo, intent), callback);
	}

	public static void requestAuth(Context context, Intent intent, LoginInfo loginInfo, TokenCallback callback) {
		request(context, LoginUtils.getAuthUrl(context, loginInfo, intent), callback);
	}

	/** Asks the account service to log in with the credential of the login type. */
	public static void requestServiceLogin(final Context context, final Intent intent, final LoginInfo loginInfo,
			final AccountService service, final ServiceCallback callback) {
		new Thread() {
			@Override
			public void run() {
				String[] result = new String[2];
				try {
					int errno = service.login(context.getPackageName(), loginInfo.getLoginType(), loginInfo.getUserName(),
							loginInfo.getCredential(), LoginIntentParser.parse(context, intent), result);
					LogUtil.debug("LoginRequester", "AccountService.login errno=", errno);
				} catch (Exception e) {
					LogUtil.error("LoginRequester", "service login error!", e);
				}
				final String reply = result[1];
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(reply, context);
					}
				});
			}
		}.start();
	}

	/** GETs the URL; the callback gets the body, or null without a URL or network, or on a failure. */
	public static void request(final Context context, final String url, final TokenCallback callback) {
		new Thread() {
			@Override
			public void run() {
				final String reply = PluginHttp.request(context, url, null);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onResult(reply, context);
					}
				});
			}
		}.start();
	}
}
