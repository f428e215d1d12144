package com.qihoo.gamecenter.sdk.suspend.data;

import android.content.Context;

import com.qihoo.gamecenter.sdk.suspend.data.model.UserInfo;
import com.qihoo.gamecenter.sdk.suspend.net.HttpResult;
import com.qihoo.gamecenter.sdk.suspend.net.HttpUtils;
import com.qihoo.gamecenter.sdk.suspend.net.RequestCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads the personal center's data for a game from the float window server: the user's account
 * (for the qt, sent as the request's cookie), the shortcuts' menu items and the list's items.
 */
public class UserInfoLoader {

	private final Context context;
	private final UserInfoCallback callback;

	public UserInfoLoader(Context context, UserInfoCallback callback) {
		this.context = context;
		this.callback = callback;
	}

	public void load(String packageName, String qt) {
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkg", packageName);
		HttpUtils.requestAsync(context, System.getProperty("qihoo.float.server", "http://float.example")
				+ "/personal/info", params, new RequestCallback() {
					@Override
					public void onResult(HttpResult result) {
						callback.onResult(result == null ? null : new UserInfo(result));
					}
				}, qt);
	}
}
