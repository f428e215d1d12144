package com.qihoo.gamecenter.sdk.login.plugin.login;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedList;

/**
 * The accounts this device logged in with, the last one first, each with its password. The login
 * input lists them and logs the first one in again.
 */
public class LoginAccountStore {

	private final SharedPreferences prefs;

	/** The source is the package the screen serves; every screen shares one list. */
	public LoginAccountStore(Context context, String source) {
		this.prefs = context.getSharedPreferences("login_accounts", Context.MODE_PRIVATE);
	}

	private JSONArray load() {
		try {
			return new JSONArray(prefs.getString("accounts", "[]"));
		} catch (Exception e) {
			return new JSONArray();
		}
	}

	/** Null for an account not in the list. */
	public String getPassword(String user) {
		JSONArray accounts = load();
		for (int i = 0; i < accounts.length(); i++) {
			JSONObject account = accounts.optJSONObject(i);
			if (account.optString("name").equals(user)) {
				return account.optString("pwd", null);
			}
		}
		return null;
	}

	/** Puts the account first; an account already listed moves there with the new password. */
	public void addAccount(String user, String pwd) {
		JSONArray accounts = load();
		JSONArray updated = new JSONArray();
		try {
			updated.put(new JSONObject().put("name", user).put("pwd", pwd));
		} catch (Exception e) {
			return;
		}
		for (int i = 0; i < accounts.length(); i++) {
			if (!accounts.optJSONObject(i).optString("name").equals(user)) {
				updated.put(accounts.optJSONObject(i));
			}
		}
		prefs.edit().putString("accounts", updated.toString()).apply();
	}

	public LinkedList<String> getAccounts() {
		LinkedList<String> names = new LinkedList<String>();
		JSONArray accounts = load();
		for (int i = 0; i < accounts.length(); i++) {
			names.add(accounts.optJSONObject(i).optString("name"));
		}
		return names;
	}
}
