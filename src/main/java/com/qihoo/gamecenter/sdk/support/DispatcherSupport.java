/*
 * Routes the two support function codes to their Sina Weibo screens. startOutSDK opens the bind
 * layer for 513, and execute runs the share for 514. Any other code is only logged, and in execute
 * the callback is then never called.
 */
package com.qihoo.gamecenter.sdk.support;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.BindSinaWeiboLayer;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.SinaWeiboShareLayer;

/**
 * Maps the support codes: the Sina Weibo bind screen (startOutSDK) and the share (execute).
 */
public class DispatcherSupport implements Dispatcher {

	public static final int BIND_SINA_WEIBO = 513;
	public static final int SHARE_SINA_WEIBO = 514;

	/**
	 * Lets a caller test a code before routing it here; it is true only for 513 and 514.
	 */
	public static boolean owns(int functionCode) {
		return functionCode == BIND_SINA_WEIBO || functionCode == SHARE_SINA_WEIBO;
	}

	@Override
	public void startOutSDK(ActivityHost host, int functionCode, Intent params) {
		if (functionCode == BIND_SINA_WEIBO) {
			// CheckBindLayer launches the bind screen with function_code 513, which arrives here.
			new BindSinaWeiboLayer().run(host, params);
		} else {
			LogUtil.error("DispatcherSupport", "Unrecognized function code: " + functionCode);
		}
	}

	@Override
	public void execute(Context context, int functionCode, Intent params, IDispatcherCallback callback) {
		if (functionCode == SHARE_SINA_WEIBO) {
			new SinaWeiboShareLayer(context).execute(context, params, callback);
		} else {
			LogUtil.error("DispatcherSupport", "Unrecognized execute function code: " + functionCode);
		}
	}
}
