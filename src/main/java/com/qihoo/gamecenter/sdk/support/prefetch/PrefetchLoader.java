package com.qihoo.gamecenter.sdk.support.prefetch;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.pay.request.PayQueryResult;

/**
 * Loads the pay data of the logged-in user ahead of the pay screens, into PayManager.
 */
public class PrefetchLoader {

	public void load(Context context, Intent intent, TaskCallback<PayQueryResult> callback) {
		PayManager.queryUser(context, QidStore.getQid(), QidStore.getAccessToken(), "prefetch", callback);
	}
}
