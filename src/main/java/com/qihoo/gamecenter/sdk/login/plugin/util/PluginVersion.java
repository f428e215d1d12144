package com.qihoo.gamecenter.sdk.login.plugin.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;

import org.json.JSONObject;

import java.util.concurrent.CountDownLatch;

/**
 * The login plugin's entry points and its small screen and network helpers.
 */
public final class PluginVersion {

	private PluginVersion() {
	}

	public static String getVersion() {
		return "1.0.0";
	}

	/**
	 * Starts the host activity for the intent's function code. The callback is registered and its
	 * id travels as the long extra "callback_id"; the host hands it the screen's result.
	 */
	public static void launch(Context context, Intent intent, IDispatcherCallback callback) {
		intent.putExtra("callback_id", CallbackRegistry.register(callback));
		intent.setClass(context, ContainerActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * Opens the login screen (257) and blocks the calling worker thread until it hands back its
	 * result; true when that result has errno 0.
	 */
	public static boolean relogin(Context context) {
		final CountDownLatch done = new CountDownLatch(1);
		final String[] result = new String[1];
		Intent intent = new Intent();
		intent.putExtra("function_code", 257);
		launch(context, intent, new IDispatcherCallback() {
			@Override
			public void onFinished(String data) {
				result[0] = data;
				done.countDown();
			}
		});
		try {
			done.await();
			return new JSONObject(result[0]).optInt("errno", -1) == 0;
		} catch (Exception e) {
			LogUtil2.error("PluginVersion", "relogin error!", e);
			return false;
		}
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the tip when there is no network. */
	public static boolean checkNetwork(Activity activity, String tip, String source) {
		boolean connected = isNetworkConnected(activity);
		if (!connected) {
			Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
		}
		return connected;
	}

	public static void setScreenOrientation(boolean landscape, Activity activity) {
		activity.setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
				: ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void hideSoftInput(Activity activity) {
		if (activity == null) {
			return;
		}
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
	}
}
