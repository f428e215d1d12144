package com.qihoo.gamecenter.sdk.common;

import android.content.Intent;

/**
 * A screen started in the host activity: run installs its control there.
 */
public interface LoginAction {

	void run(ActivityHost host, Intent intent);
}
