package com.qihoo.gamecenter.sdk.suspend.data;

import com.qihoo.gamecenter.sdk.suspend.data.model.UserInfo;

/**
 * Gets the personal center's data; null when no reply came.
 */
public interface UserInfoCallback {

	void onResult(UserInfo info);
}
