package com.qihoo.gamecenter.sdk.common;

import android.content.Context;
import android.content.Intent;

/**
 * Maps the function codes of one part to its screens (startOutSDK) and background actions
 * (execute).
 */
public interface Dispatcher {

	void startOutSDK(ActivityHost host, int functionCode, Intent params);

	void execute(Context context, int functionCode, Intent params, IDispatcherCallback callback);
}
