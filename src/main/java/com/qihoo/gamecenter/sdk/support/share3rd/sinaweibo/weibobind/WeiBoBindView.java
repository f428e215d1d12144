/*
 * Shows the bind prompt and, when the button is pressed, sends one request to the bind URL in the
 * background. The reply goes to the hosting CallbackActivity before the activity finishes; if the
 * request yields null, a built 400 error goes instead. release cancels a running request.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.weibobind;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.login.plugin.http.PluginHttp;

/**
 * The bind screen: it asks the user to authorize the binding, then sends it to the intent's
 * "bindurl" and hands the server's reply back to the caller and closes.
 */
public class WeiBoBindView extends LinearLayout {

	private final Activity activity;
	private final String bindUrl;
	private final Button bindButton;
	private AsyncTask<Void, Void, String> task;

	public WeiBoBindView(Activity activity, Intent intent) {
		super(activity);
		this.activity = activity;
		// The URL is read once; a missing extra leaves it null, and it is passed as is to the
		// request.
		this.bindUrl = intent.getStringExtra("bindurl");
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		setBackgroundColor(0xFFF9F9F9);
		addView(text("绑定新浪微博", 20, 0xFF333333));
		addView(text("授权后即可把游戏内容分享到新浪微博", 14, 0xFF666666));
		bindButton = new Button(activity);
		bindButton.setText("授权绑定");
		bindButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				bind();
			}
		});
		addView(bindButton);
	}

	private TextView text(String text, float size, int color) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(size);
		view.setTextColor(color);
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 0, 0, 24);
		return view;
	}

	private void bind() {
		// The button is disabled before the task starts so repeated taps cannot send the bind
		// twice; it is never re-enabled because the activity finishes after the reply.
		bindButton.setEnabled(false);
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Runs off the main thread; the null third argument is passed straight to
				// PluginHttp.
				return PluginHttp.request(activity, bindUrl, null);
			}

			@Override
			protected void onPostExecute(String reply) {
				((CallbackActivity) activity).execCallback(reply != null ? reply
						: ResultUtil.build(400, "http request exception", null));
				activity.finish();
			}
		}.execute();
	}

	public void release() {
		if (task != null) {
			// Once the task is cancelled, AsyncTask skips onPostExecute, so no callback is sent
			// and the activity is not finished from here.
			task.cancel(true);
		}
	}
}
