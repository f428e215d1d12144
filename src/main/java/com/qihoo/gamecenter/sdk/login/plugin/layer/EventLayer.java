package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.LoginAction;

/**
 * The events screen (263).
 */
public class EventLayer implements LoginAction {

	@Override
	public void run(ActivityHost host, Intent intent) {
	}
}
