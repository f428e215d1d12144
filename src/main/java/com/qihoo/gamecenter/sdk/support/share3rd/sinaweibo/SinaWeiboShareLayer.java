/*
 * Drives a Weibo share in two stages tracked in state. execute records context, intent and
 * callback, sets state 1 and starts a binding check with a CheckBindCallback wrapping this layer.
 * doShare sets state 2 and launches a ShareTask. performShare makes the actual request: it
 * validates the text and optional picture from the intent and answers failures with JSON from
 * buildResult. Otherwise it sends a plain request or a file upload and decrypts the reply with the
 * key kept in desKey. context and callback are package-visible so ShareTask can reach them.
 */
package com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.login.plugin.http.PluginHttp;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion.Param;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新浪微博分享发布
 */
public class SinaWeiboShareLayer implements FunctionAction {

	/** 流程状态 */
	private int state = 0;
	
	// 图片大小限制
	private long maxImageSize = 5242880;

	Context context;
	IDispatcherCallback callback;
	private Intent intent;
	private String desKey;

    public SinaWeiboShareLayer(Context context) {
        this.context = context;
    }
    
    /**
     * Builds a failure reply with errno, errmsg, the current time in milliseconds and a data
     * object whose status is 0. It returns null only if building the JSON throws.
     */
    public static String buildResult(int errno, String errmsg) {
    	String ret = null;
    	try {
			JSONObject resp = new JSONObject();
			resp.put("errno", errno);
			resp.put("errmsg", errmsg);
			resp.put("time", System.currentTimeMillis());
			
			JSONObject data = new JSONObject();
			data.put("status", 0);
			resp.put("data", data);
			ret = resp.toString();
		} catch (Exception e) {
		}
    	return ret;
    }
    
    /**
	 * 检查用户是否绑定新浪微博机制分发
	 */
	private void doCheckBind(IDispatcherCallback callback) {
		LogUtil.debug("Plugin.SinaWeiboShareTask"
				, "doCheckBindSinaWeibo Entry!");

		// A new CheckBindLayer is created for every check. It receives the intent field, which
		// execute sets just before calling this.
		CheckBindLayer layer = new CheckBindLayer(context);
		layer.checkBind(context, intent, callback);
	}
	
	private boolean isSupportedImage(String picPath) {
		boolean isSupported = false;
		// Only the text from the last dot onward is compared, ignoring case. "a/b.JPG" gives
		// ".JPG" and passes, "photo" has no dot and fails, and "x.v1/photo" gives ".v1/photo" and
		// fails.
		int pos = picPath.lastIndexOf(".");
		if (pos >= 0) {
			String picType = picPath.substring(pos);
			if (".jpeg".equalsIgnoreCase(picType) 
					|| ".jpg".equalsIgnoreCase(picType)) {
				isSupported = true;
			} else if (".png".equalsIgnoreCase(picType)) {
				isSupported = true;
			} else if (".gif".equalsIgnoreCase(picType)) {
				isSupported = true;
			}
		}
		return isSupported;
	}
	
	/**
	 * 执行分享活动
	 */
	final void doShare() {
		LogUtil.debug("Plugin.SinaWeiboShareTask"
				, "doSinaWeiboShare Entry!");
		
		// 记录动作决策
		state = 2;
		
		ShareTask task = new ShareTask(this);
		task.execute();
	}

	/**
	 * 执行分享请求
	 * 
	 * @return
	 */
	final String performShare() {

		List<Param> uriParams = new ArrayList<Param>();
		String appId = LoginIntentParser.getAppId(context, intent);
		String nonce = PluginVersion.createNonce();
		String content = intent.getStringExtra("weibo_content");
		String contentPic = intent.getStringExtra("weibo_content_pic");
		String accessToken = QidStore.getAccessToken();

		uriParams.add(new Param("appid", appId));
		uriParams.add(new Param("nonce", nonce));

		List<Param> postParams = new ArrayList<Param>();
		postParams.add(new Param("content", content));
		postParams.add(new Param("access_token", accessToken));
		
		// The key is created and the URL built before any validation. A rejected share therefore
		// still uses a nonce and overwrites desKey.
		String desKey = PluginVersion.createDesKey();
		this.desKey = desKey;
		String url = PluginVersion.buildUrl(System.getProperty("qihoo.relation.server", "http://relation.example") + "/9/sinaweibo/share?", uriParams, postParams, postParams, desKey);

		LogUtil.debug("Plugin.SinaWeiboShareTask", "appid=" + appId);
		LogUtil.debug("Plugin.SinaWeiboShareTask", "nonce=" + nonce);
		LogUtil.debug("Plugin.SinaWeiboShareTask", "content=" + content);
		LogUtil.debug("Plugin.SinaWeiboShareTask", "content_pic=" + contentPic);
		LogUtil.debug("Plugin.SinaWeiboShareTask", "url=" + url);

		// 对于分享微博内容为空的场景单独抛出异常
		String ret = null;
		// The checks run in a fixed order and the first failure wins. Empty text gives -1. For a
		// given picture path, a missing file gives -4, a directory -5, a size over maxImageSize -2
		// and an unsupported extension -3.
		if (TextUtils.isEmpty(content)) {
			ret = buildResult(-1, "\u5fae\u535a\u5206\u4eab\u5185\u5bb9\u4e3a\u7a7a");
		} else {
			// 是否检查图片
			if (!TextUtils.isEmpty(contentPic)) {
				File image = new File(contentPic);
				if (!image.exists()) {
					ret = buildResult(-4, "\u5fae\u535a\u5206\u4eab\u6307\u5b9a\u7684\u56fe\u7247\u4e0d\u5b58\u5728");
					LogUtil.debug("Plugin.SinaWeiboShareTask", "result=" + ret);
					return ret;
				}
				if (image.isDirectory()) {
					ret = buildResult(-5, "\u5fae\u535a\u5206\u4eab\u6307\u5b9a\u7684\u56fe\u7247\u4e0d\u5b58\u5728");
					LogUtil.debug("Plugin.SinaWeiboShareTask", "result=" + ret);
					return ret;
				}
				// maxImageSize is 5242880 bytes (5 × 1024 × 1024). A file of exactly that length
				// passes, and one byte more returns -2.
				if (image.length() > maxImageSize) {
					ret = buildResult(-2, "\u5fae\u535a\u5206\u4eab\u56fe\u7247\u6587\u4ef6\u8fc7\u5927");
					LogUtil.debug("Plugin.SinaWeiboShareTask", "result=" + ret);
					return ret;
				}
				
				if (!isSupportedImage(contentPic)) {
					ret = buildResult(-3, "\u5fae\u535a\u5206\u4eab\u7684\u56fe\u7247\u7c7b\u578b\u4e0d\u5bf9");
					LogUtil.debug("Plugin.SinaWeiboShareTask", "result=" + ret);
					return ret;
				}
			}
			
			// With a picture path, the file is uploaded under the form field "picture"; otherwise
			// a plain request is made. Either reply is decrypted with the same key that built the
			// URL.
			String response = !TextUtils.isEmpty(contentPic) ? PluginHttp.uploadFile(context, url, contentPic, "picture", desKey) 
					: PluginHttp.request(context, url, desKey);
					
			ret = PluginVersion.decrypt(response, desKey);
			LogUtil.debug("Plugin.SinaWeiboShareTask", "result=" + ret);
		}
		// The empty-text result reaches this return without being logged.
		return ret;
	}

	/**
	 * 返回当前流程状态：0 初始，1 检查绑定中，2 分享中
	 */
	public int getState() {
		return state;
	}

	/**
	 * 功能动作实现者接口 -- 执行一个特定的流程
	 * 
	 * @param context
	 *            调用环境上下文
	 * @param intent
	 *            数据对象
	 * @param callback
	 *            IPC调用结果
	 */
	@Override
	public void execute(Context context, Intent intent, IDispatcherCallback callback) {
		LogUtil.debug("Plugin.SinaWeiboShareTask", "begin SinaWeiboShareTask... ");
		
		// This replaces the context given to the constructor, so later requests use the context
		// passed here.
		this.context = context;
		this.intent = intent;
		this.callback = callback;
		this.state = 1;
		// 检测是否绑定
		doCheckBind(new CheckBindCallback(this));
	}
}
