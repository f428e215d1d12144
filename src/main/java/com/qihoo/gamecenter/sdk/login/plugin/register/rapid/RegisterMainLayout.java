package com.qihoo.gamecenter.sdk.login.plugin.register.rapid;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rapid register form (259): a user name and a password. Opened by a caller, the new account
 * logs in and the caller gets the login; opened by the login screen (is_internal_invoke), the
 * screen gets the new account's login fields back (result 101), or, asked for the real-name
 * register, result 102.
 */
public class RegisterMainLayout extends LoginDialog {

	private final EditText nameInput;
	private final EditText passwordInput;

	public RegisterMainLayout(Activity activity, Intent intent) {
		super(activity, intent, null);
		setVisibility(VISIBLE);
		addText(text(title()));
		nameInput = addInput(StringId.register_name_hint, false);
		passwordInput = addInput(StringId.new_password_hint, true);
		addInputs();
		addError();
		addButton(StringId.register_button, v -> onRegister());
		if (intent.getBooleanExtra("is_internal_invoke", false) && title() == StringId.login_register) {
			addLink(addRow(), StringId.register_real_name, v -> {
				activity.setResult(102, new Intent().putExtra("is_internal_invoke", true));
				activity.finish();
			});
		}
	}

	protected StringId title() {
		return StringId.login_register;
	}

	/** More inputs, after the password. */
	protected void addInputs() {
	}

	/** The text that refuses what is typed, or null. */
	protected String check() {
		if (TextUtils.isEmpty(nameInput.getText().toString().trim())) {
			return LoginUtils.getErrorMessage(5006, null);
		}
		return checkPassword(passwordInput.getText().toString());
	}

	/** The register call's parameters beyond the user name and password. */
	protected List<String> params() {
		return new ArrayList<String>();
	}

	private void onRegister() {
		String error = check();
		if (error != null) {
			showError(error);
			return;
		}
		final String name = nameInput.getText().toString().trim();
		final String password = passwordInput.getText().toString();
		List<String> params = new ArrayList<String>(Arrays.asList("username", name, "password", password));
		params.addAll(params());
		request(url("UserIntf.register", params.toArray(new String[0])), reply -> {
			if (intent.getBooleanExtra("is_internal_invoke", false)) {
				activity.setResult(101, new Intent().putExtra("login_name", name).putExtra("login_pwd", password)
						.putExtra("login_type", "register"));
				activity.finish();
			} else {
				login(info(name, password));
			}
		});
	}

	/** True when the form used the back key itself. */
	public boolean handleBackPressed() {
		return false;
	}
}
