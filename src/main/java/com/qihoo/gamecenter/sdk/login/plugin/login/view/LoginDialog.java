package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.net.UrlBuilder;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.AccountProxy;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginCallback;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.action.TokenCallback;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginAccountStore;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginInfo;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginRequester;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the login screen's dialogs: panels the screen shows one at a time. It builds their
 * rows (texts, inputs, an error line, buttons, links) and runs a login through the screen's
 * account proxy: success hands the result to the caller and closes the screen.
 */
public class LoginDialog extends LinearLayout {

	static final int PANEL_COLOR = 0xFF26323A;
	protected static final int TEXT_COLOR = 0xFFECEFF1;
	static final int LINK_COLOR = 0xFF80CBC4;
	static final int ERROR_COLOR = 0xFFFF8A80;

	protected ManualLoginProgress manualLoginProgress;
	protected final Activity activity;
	protected final Intent intent;
	protected final LoginLayer layer;
	private TextView errorText;

	public LoginDialog(Activity activity, Intent intent, LoginLayer layer) {
		super(activity);
		this.activity = activity;
		this.intent = intent;
		this.layer = layer;
		setOrientation(VERTICAL);
		int padding = DeviceUtil.dpToPx(activity, 16.0F);
		setPadding(padding, padding, padding, padding);
		setMinimumWidth(DeviceUtil.dpToPx(activity, 300.0F));
		setBackgroundColor(PANEL_COLOR);
		// Hidden until the screen switches to it.
		setVisibility(GONE);
	}

	public void setManualLoginProgress(ManualLoginProgress progress) {
		this.manualLoginProgress = progress;
	}

	public void show(Map params) {
		setVisibility(VISIBLE);
		showError(null);
	}

	public void hide() {
		setVisibility(GONE);
	}

	public void refresh() {
	}

	protected static String text(StringId id) {
		return ResourceStrings.getString(id);
	}

	/** The map of one page parameter, for switchState. */
	static Map<String, Object> param(String key, Object value) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put(key, value);
		return params;
	}

	/** A login with the user name and password. */
	protected static LoginInfo info(String name, String password) {
		LoginInfo info = new LoginInfo();
		info.setUserName(name);
		info.setPassword(password);
		info.setKeepAlive(true);
		return info;
	}

	/** The salt the caller hands over, for the account server's URLs. */
	String salt() {
		return LoginIntentParser.getSalt(intent);
	}

	protected TextView addText(String text) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextColor(TEXT_COLOR);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0F);
		view.setPadding(0, 0, 0, DeviceUtil.dpToPx(getContext(), 8.0F));
		addView(view);
		return view;
	}

	protected EditText addInput(StringId hint, boolean password) {
		EditText input = new EditText(getContext());
		input.setHint(text(hint));
		input.setSingleLine();
		input.setTextColor(Color.BLACK);
		input.setHintTextColor(Color.GRAY);
		input.setBackgroundColor(Color.WHITE);
		int padding = DeviceUtil.dpToPx(getContext(), 8.0F);
		input.setPadding(padding, padding, padding, padding);
		if (password) {
			input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.bottomMargin = padding;
		addView(input, lp);
		return input;
	}

	/** The line that shows what went wrong; hidden while empty. */
	protected void addError() {
		errorText = new TextView(getContext());
		errorText.setTextColor(ERROR_COLOR);
		errorText.setVisibility(GONE);
		addView(errorText);
	}

	protected void showError(String message) {
		if (errorText != null) {
			errorText.setText(message);
			errorText.setVisibility(TextUtils.isEmpty(message) ? GONE : VISIBLE);
		}
	}

	protected Button addButton(StringId text, View.OnClickListener listener) {
		Button button = new Button(getContext());
		button.setText(text(text));
		button.setOnClickListener(listener);
		addView(button, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return button;
	}

	/** A row of links, spread over the width. */
	protected LinearLayout addRow() {
		LinearLayout row = new LinearLayout(getContext());
		row.setGravity(Gravity.CENTER_VERTICAL);
		addView(row, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return row;
	}

	protected TextView addLink(LinearLayout row, StringId text, View.OnClickListener listener) {
		TextView link = new TextView(getContext());
		link.setText(text(text));
		link.setTextColor(LINK_COLOR);
		link.setGravity(Gravity.CENTER);
		int padding = DeviceUtil.dpToPx(getContext(), 8.0F);
		link.setPadding(padding, padding, padding, padding);
		link.setOnClickListener(listener);
		row.addView(link, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		return link;
	}

	/** Logs in through the screen's account proxy, with the progress shown meanwhile. */
	protected void login(final LoginInfo info) {
		showError(null);
		if (manualLoginProgress != null) {
			manualLoginProgress.show(text(StringId.login_progress));
		}
		// Forms outside the login screen log in through a proxy of their own.
		AccountProxy proxy = layer != null ? layer.getAccountProxy() : new AccountProxy(activity, intent);
		proxy.login(info, new LoginCallback() {
			@Override
			public boolean isCancelled() {
				return activity.isFinishing();
			}

			@Override
			public void onResult(JSONObject result) {
				if (manualLoginProgress != null) {
					manualLoginProgress.hide();
				}
				if (result != null && result.optInt("errno", -1) == 0) {
					onLoginSucceeded(result, info);
				} else {
					onLoginFailed(result == null ? -1 : result.optInt("errno", -1),
							result == null ? null : result.optString("errmsg", null));
				}
			}
		});
	}

	/** Keeps the login and closes the screen. */
	protected void onLoginSucceeded(JSONObject result, LoginInfo info) {
		finishLogin(result, info.getUserName(), info.getPassword());
	}

	/** Shows the text of the refusal and stays. */
	protected void onLoginFailed(int errno, String errmsg) {
		showError(LoginUtils.getErrorMessage(errno, errmsg));
	}

	/** What a dialog does with the account server's reply of errno 0. */
	protected interface Reply {
		void ok(JSONObject reply);
	}

	/**
	 * Sends an account server request with the progress shown. A reply of errno 0 goes to ok; any
	 * other shows the text LoginUtils gives for it.
	 */
	protected void request(String url, final Reply reply) {
		showError(null);
		if (manualLoginProgress != null) {
			manualLoginProgress.show(text(StringId.login_waiting));
		}
		LoginRequester.request(activity, url, new TokenCallback() {
			@Override
			public void onResult(String json, Context context) {
				super.onResult(json, context);
				if (manualLoginProgress != null) {
					manualLoginProgress.hide();
				}
				JSONObject answer = null;
				try {
					answer = new JSONObject(json);
				} catch (Exception e) {
					// No reply or not JSON: the failure below.
				}
				int errno = answer == null ? -1 : answer.optInt("errno", -1);
				if (errno == 0) {
					reply.ok(answer);
				} else {
					showError(LoginUtils.getErrorMessage(errno, answer == null ? null : answer.optString("errmsg", null)));
				}
			}
		});
	}

	/** An account server call of the method with the parameters, given as name, value, ... */
	protected String url(String method, String... params) {
		HashMap<String, String> query = new HashMap<String, String>();
		query.put("method", method);
		query.put("des", "0");
		for (int i = 0; i < params.length; i += 2) {
			query.put(params[i], params[i + 1]);
		}
		return UrlBuilder.build(query, DeviceUtil.getAppId(activity));
	}

	/** The text that refuses a new password, or null for a good one: at least 6 characters. */
	public static String checkPassword(String password) {
		if (TextUtils.isEmpty(password)) {
			return text(StringId.login_password_empty);
		}
		return password.length() < 6 ? text(StringId.login_password_too_short) : null;
	}

	/** The text that refuses an SMS code, or null when one is typed. */
	static String checkSmsCode(String code) {
		return TextUtils.isEmpty(code) ? LoginUtils.getErrorMessage(5010, null) : null;
	}

	/**
	 * Keeps the login (token and account here, the account and password in the account list),
	 * hands the result to the caller and closes the screen.
	 */
	protected void finishLogin(JSONObject result, String name, String password) {
		JSONObject data = result.optJSONObject("data");
		QidStore.saveLogin(data == null ? null : data.optString("access_token", null), name);
		new LoginAccountStore(activity, LoginIntentParser.parseSource(intent)).addAccount(name, password);
		((CallbackActivity) activity).execCallback(result.toString());
		activity.finish();
	}
}
