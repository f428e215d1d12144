/*
 * Parses the float window server's personal-center reply into an account, two lists of MenuItem
 * and a few flags, and keeps the reply's errno.
 */
package com.qihoo.gamecenter.sdk.suspend.data.model;

import com.qihoo.gamecenter.sdk.suspend.net.HttpResult;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal center's data, from the server's reply: its errno, and in its data the "account",
 * the shortcuts' "menus", the list's "items", "is_friend" and the game's "package_name".
 */
public class UserInfo {

	private final int errno;
	private UserAccount account;
	private final ArrayList<MenuItem> items = new ArrayList<MenuItem>();
	private final ArrayList<MenuItem> menuItems = new ArrayList<MenuItem>();
	private boolean friend;
	private String packageName;

	public UserInfo(HttpResult result) {
		int code = result.errno;
		try {
			JSONObject data = new JSONObject(result.data);
			JSONObject account = data.optJSONObject("account");
			// A reply without an account object leaves the account null, not an empty one.
			this.account = account == null ? null : new UserAccount(account);
			read(data.optJSONArray("items"), items);
			read(data.optJSONArray("menus"), menuItems);
			friend = data.optInt("is_friend") == 1;
			packageName = data.optString("package_name");
		} catch (Exception e) {
			// A parse failure keeps the server's errno but turns 0 into -1, so a reply with errno
			// 0 and unreadable data reads as an error; fields read before the failure keep their
			// values.
			code = code == 0 ? -1 : code;
		}
		errno = code;
	}

	private static void read(JSONArray array, List<MenuItem> into) {
		// A missing array adds nothing, so that list stays empty.
		for (int i = 0; array != null && i < array.length(); i++) {
			into.add(new MenuItem(array.optJSONObject(i)));
		}
	}

	public int getErrno() {
		return errno;
	}

	public UserAccount getAccount() {
		return account;
	}

	public List getItems() {
		return items;
	}

	public boolean isFriend() {
		return friend;
	}

	public String getPackageName() {
		return packageName;
	}

	public ArrayList<MenuItem> getMenuItems() {
		return menuItems;
	}
}
