/*
 * Checks the Weibo binding off the main thread and routes the outcome to the caller's callback.
 * doInBackground wraps this task in a CheckBindRequest and sends it through LoginRetryHelper.
 * requestBind builds the request URL with a per-call key and stores that key on the CheckBindLayer
 * it shares. On the main thread, handleResult either answers the callback directly or hands the
 * reply's data to CheckBindLayer.bindAndCallback with an expiry or bind handler.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Intent;
import android.os.AsyncTask;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.login.plugin.http.PluginHttp;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion.Param;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.support.share3rd.loginretry.LoginRetryHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

class CheckBindTask extends AsyncTask<Void, Integer, String> {

	final CheckBindLayer layer;
	final Intent intent;
	final IDispatcherCallback callback;
	CheckBindTask(CheckBindLayer layer, Intent intent
			, IDispatcherCallback callback) {
		this.layer = layer;
		this.intent = intent;
		this.callback = callback;
	}

	
	/**
	 * 发送检查绑定请求
	 * 
	 * @param intent
	 *  客户端调用参数
	 * @return
	 *  目标服务器响应
	 */
	String requestBind(Intent intent) {
		
		List<Param> uriParams = new ArrayList<Param>();
		String appId = DeviceUtil.getAppId(layer.context);
		String nonce = PluginVersion.createNonce();
		String accessToken = QidStore.getAccessToken();

		uriParams.add(new Param("appid", appId));
		uriParams.add(new Param("nonce", nonce));

		List<Param> postParams = new ArrayList<Param>();
		postParams.add(new Param("access_token", accessToken));
		
		// A fresh key is created on each call and written to layer.desKey before the request, so
		// the layer holds the key of the latest check. The same key is passed to the HTTP call and
		// used to decrypt the reply.
		String desKey = PluginVersion.createDesKey();
		layer.desKey = desKey;
		// The server base comes from a system property with a built-in default. The post parameter
		// list is passed to buildUrl twice.
		String url = PluginVersion.buildUrl(System.getProperty("qihoo.relation.server", "http://relation.example") + "/9/sinaweibo/gettoken?",
				uriParams, postParams, postParams, desKey);

		LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "appid=" + appId);
		LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "nonce=" + nonce);
		LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "url=" + url);
		String response = PluginHttp.request(layer.context, url, desKey);

		String ret = PluginVersion.decrypt(response, desKey);
		LogUtil.debug("Plugin.CheckBindSinaWeiboTask", "result=" + ret);
		return ret;
	}

	@Override
	protected String doInBackground(Void... params) {
		// 组装检查绑定请求
		CheckBindRequest request = new CheckBindRequest(this);
		
		return LoginRetryHelper.requestWithRelogin(layer.context, request);
	}

	
	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	}

	protected void handleResult(String result) {
		LogUtil.debug("Plugin.CheckBindSinaWeiboTask"
				, "CheckBindSinaWeiboTask  result is " + result);
		// Without a callback the result is dropped, including any bind hand-off.
		if (null == callback) {
			return;
		}
		// A null result is reported as a 400 "http request exception" result built by ResultUtil.
		if (result == null) {
			String fail = ResultUtil.build(
					400
					, "http request exception", null);
			LogUtil.debug("Plugin.CheckBindSinaWeiboTask"
					, "CheckBindSinaWeiboTask check result is " + fail);
			callback.onFinished(fail);
		} else {
			LogUtil.debug("Plugin.CheckBindSinaWeiboTask"
					, "CheckBindSinaWeiboTask  Json is " + result);
			try {
				JSONObject json = new JSONObject(result);
				// getInt and getJSONObject throw when errno, data or status is missing or not
				// numeric. The catch below then passes the raw reply through unchanged.
				if (json.getInt("errno") == 0) {
					JSONObject data = json.getJSONObject("data");
					int bind = data.getInt("status");

					// Status 1 is reported straight back. For example,
					// {errno:0,data:{status:1,bindurl:...}} reaches the callback with bindurl
					// removed.
					if (1 == bind) {
						// 绑定成功，不需要返回bindurl字段到游戏开发者
						if (data.has("bindurl")) {
							data.remove("bindurl");
						}
						LogUtil.debug("Plugin.CheckBindSinaWeiboTask"
								, "CheckBindSinaWeiboTask  result is "
										+ json.toString());
						callback.onFinished(json.toString());
					} else {
						// Status -11 goes to ExpiredHandler, and any other status (such as 0) goes
						// to BindHandler. Both continue through CheckBindLayer.bindAndCallback
						// with the reply's data object.
						if (-11 == bind) {
							ExpiredHandler handler = new ExpiredHandler(this);
							CheckBindLayer.bindAndCallback(layer, intent, data, handler);
						} else {
							BindHandler handler = new BindHandler(this);
							CheckBindLayer.bindAndCallback(layer, intent, data, handler);
						}
					}
				} else {
					LogUtil.debug("Plugin.CheckBindSinaWeiboTask"
							, "CheckBindSinaWeiboTask  result is " + result);
					// A nonzero errno is forwarded as the raw reply.
					callback.onFinished(result);
				}
			} catch (Exception e) {
				LogUtil.debug("Plugin.CheckBindSinaWeiboTask"
						, "CheckBindSinaWeiboTask  result is " + result);
				callback.onFinished(result);
			}
		}
	}

}
