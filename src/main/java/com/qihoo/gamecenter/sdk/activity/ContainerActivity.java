package com.qihoo.gamecenter.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.CallbackRegistry;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.LoginDispatcher;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.pay.DispatcherPay;
import com.qihoo.gamecenter.sdk.support.DispatcherSupport;

import org.json.JSONObject;

/**
 * Hosts the SDK's screens. It hands the intent's function code to the dispatcher that owns it,
 * whose screen installs a control here; every lifecycle step then goes to that control. Without a
 * control the activity behaves as a plain one.
 */
public class ContainerActivity extends Activity implements ActivityHost, CallbackActivity {

	private ActivityHost control;

	/**
	 * The code comes as the int extra "function_code", or inside the JSON extra "params" as
	 * {"params":{"function_code":N}}.
	 */
	static int readFunctionCode(Intent intent) {
		int functionCode = intent.getIntExtra("function_code", 0);
		String params = intent.getStringExtra("params");
		if (functionCode == 0 && params != null) {
			try {
				JSONObject inner = new JSONObject(params).optJSONObject("params");
				functionCode = inner == null ? 0 : inner.optInt("function_code");
			} catch (Exception e) {
				LogUtil.error("ContainerActivity", "bad params: ", params, e);
			}
		}
		return functionCode;
	}

	/** Pay's and support's codes go to their dispatchers; login's takes its own and logs any code that no dispatcher owns. */
	static Dispatcher dispatcherFor(int functionCode) {
		if (DispatcherPay.owns(functionCode)) {
			return new DispatcherPay();
		}
		if (DispatcherSupport.owns(functionCode)) {
			return new DispatcherSupport();
		}
		return new LoginDispatcher();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No content is set here: the screens request window features before they set theirs.
		int functionCode = readFunctionCode(getIntent());
		dispatcherFor(functionCode).startOutSDK(this, functionCode, getIntent());
		if (control != null) {
			control.onCreateControl(savedInstanceState);
		}
	}

	// Public, as CallbackActivity has it: screens look it up with getMethod.
	@Override
	public void setActivityControl(ActivityHost control) {
		this.control = control;
	}

	@Override
	public void execCallback(String result) {
		IDispatcherCallback callback = CallbackRegistry.remove(getIntent().getLongExtra("callback_id", 0));
		if (callback != null) {
			callback.onFinished(result);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (control != null) {
			control.onResumeControl();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (control != null) {
			control.onPauseControl();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (control != null) {
			control.onDestroyControl();
		}
		// A screen that closes with no result hands the caller null, so no caller waits for ever. A
		// screen another screen opened (is_internal_invoke) answers that screen, not the caller.
		if (isFinishing() && !getIntent().getBooleanExtra("is_internal_invoke", false)) {
			execCallback(null);
		}
	}

	@Override
	public void onBackPressed() {
		if (control != null) {
			control.onBackPressedControl();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (control != null) {
			control.onActivityResultControl(requestCode, resultCode, data);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (control != null) {
			control.onNewIntentControl(intent);
		}
	}

	// The plain activity's own steps, where a control's super calls end.

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
	}

	@Override
	public void onResumeControl() {
	}

	@Override
	public void onPauseControl() {
	}

	@Override
	public void onDestroyControl() {
	}

	@Override
	public void onBackPressedControl() {
		super.onBackPressed();
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
	}

	@Override
	public void onNewIntentControl(Intent intent) {
	}
}
