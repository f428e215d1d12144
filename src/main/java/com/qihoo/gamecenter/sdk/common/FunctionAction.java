package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

/**
 * A background action with no screen. It answers through the callback.
 */
public interface FunctionAction {

	void execute(Context context, Intent intent, IDispatcherCallback callback);
}
