/*
 * Performs the Weibo share off the main thread through LoginRetryHelper. It delivers the reply to
 * the share layer's callback on the main thread and turns a null reply into a 400 error result.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.support.share3rd.loginretry.LoginRetryHelper;

class ShareTask extends AsyncTask<Void, Integer, String> {

	final SinaWeiboShareLayer layer;
	
	ShareTask(SinaWeiboShareLayer layer) {
		this.layer = layer;
	}
	
	@Override
	protected String doInBackground(Void... params) {
		// 进行分享发布微博操作
		ShareRequest request = new ShareRequest(this);
		
		return LoginRetryHelper.requestWithRelogin(layer.context, request);
	}
	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}
	
	protected void handleResult(String result) {
		LogUtil.debug("Plugin.SinaWeiboShareTask", "SinaWeiboShare result is " + result);
		// With no callback on the layer, the result is only logged.
		if (layer.callback != null) {
			if (result == null) {
				String ret = ResultUtil.build(400
						, "http request exception", null);
				layer.callback.onFinished(ret);
			} else {
				layer.callback.onFinished(result);
			}
		}
	}
}
