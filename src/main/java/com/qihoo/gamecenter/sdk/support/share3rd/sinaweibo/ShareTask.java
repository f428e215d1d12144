package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.support.log.LogUtil2;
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
		LogUtil2.log("Plugin.SinaWeiboShareTask", "SinaWeiboShare result is " + result);
		if (layer.callback != null) {
			if (result == null) {
				String ret = PluginVersion.buildError(400
						, "http request exception");
				layer.callback.onFinished(ret);
			} else {
				layer.callback.onFinished(result);
			}
		}
	}
}
