package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginAccountStore;

import java.util.LinkedList;
import java.util.Map;

/**
 * The login input (state 2): account and password, the drop-down of the accounts this device
 * logged in with, and the ways to the other states. The first account list decides how the
 * screen opens: the login screen (257) logs the last account in again when its password is kept,
 * else the input shows.
 */
public class LoginInputDialog extends LoginDialog {

	private final LoginAccountStore accountStore;
	private final EditText nameInput;
	private final EditText passwordInput;
	private final LinearLayout dropDown;
	private boolean listed;

	public LoginInputDialog(Activity activity, String source, Intent intent, LoginLayer layer) {
		super(activity, intent, layer);
		this.accountStore = new LoginAccountStore(activity, source);
		addText(text(StringId.login_title));
		nameInput = addInput(StringId.login_account_hint, false);
		dropDown = new LinearLayout(activity);
		dropDown.setOrientation(VERTICAL);
		dropDown.setVisibility(GONE);
		addView(dropDown);
		addLink(addRow(), StringId.login_accounts, v -> dropDown.setVisibility(dropDown.getVisibility() == VISIBLE ? GONE : VISIBLE));
		passwordInput = addInput(StringId.login_password_hint, true);
		addError();
		addButton(StringId.login_button, v -> onLoginClick());
		LinearLayout links = addRow();
		addLink(links, StringId.login_find_password, v -> layer.switchState(3, null));
		addLink(links, StringId.login_register, v -> layer.switchState(7, param("dlgtype", "360register")));
		addLink(links, StringId.login_one_key, v -> layer.switchState(12, null));
	}

	private void onLoginClick() {
		String name = getUserName();
		if (TextUtils.isEmpty(name)) {
			showError(LoginUtils.getErrorMessage(5006, null));
			return;
		}
		login(info(name, passwordInput.getText().toString()));
	}

	/** The drop-down stays inside the dialog. */
	public void setMainLayoutParent(ResizeRelativeLayout parent) {
	}

	/** With the account service bound, its users join the list. */
	public void refreshView() {
		layer.getAccountProxy().getAgent().fetchUserList(users -> activity.runOnUiThread(() -> {
			LinkedList<String> remote = new LinkedList<String>();
			if (users != null) {
				for (String user : users) {
					remote.add(user);
				}
			}
			updateAccountList(remote);
		}));
	}

	public void updateAccountList(LinkedList accounts) {
		LinkedList<String> names = accountStore.getAccounts();
		if (accounts != null) {
			for (Object account : accounts) {
				if (!names.contains(account) && !TextUtils.isEmpty((String) account)) {
					names.add((String) account);
				}
			}
		}
		dropDown.removeAllViews();
		for (final String name : names) {
			TextView item = new TextView(activity);
			item.setText(name);
			item.setTextColor(LINK_COLOR);
			item.setPadding(0, 12, 0, 12);
			item.setOnClickListener(v -> {
				nameInput.setText(name);
				String password = accountStore.getPassword(name);
				passwordInput.setText(password == null ? "" : password);
				closeDropDown();
			});
			dropDown.addView(item);
		}
		if (!listed) {
			listed = true;
			String first = names.isEmpty() ? null : names.getFirst();
			String password = first == null ? null : accountStore.getPassword(first);
			if (first != null) {
				nameInput.setText(first);
				passwordInput.setText(password);
			}
			if (!TextUtils.isEmpty(password) && intent.getIntExtra("function_code", 0) == 257) {
				layer.switchState(4, param("login_progress_username", first));
			} else {
				layer.switchState(2, null);
			}
		}
	}

	/** Prefills what the caller hands over: login_name and login_pwd. */
	@Override
	public void show(Map params) {
		super.show(params);
		if (params != null && params.get("login_name") != null) {
			nameInput.setText((String) params.get("login_name"));
			String password = (String) params.get("login_pwd");
			passwordInput.setText(password == null ? "" : password);
		}
	}

	public String getUserName() {
		return nameInput.getText().toString().trim();
	}

	public void closeDropDown() {
		dropDown.setVisibility(GONE);
	}

	/** True when the dialog used the back key itself: an open drop-down closes. */
	public boolean onBackPressed() {
		if (dropDown.getVisibility() == VISIBLE) {
			closeDropDown();
			return true;
		}
		return false;
	}
}
