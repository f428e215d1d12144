/*
 * Routes SDK function codes either to screens that run on an Activity host (startOutSDK) or to
 * background actions that report through a callback (execute). Before opening a screen,
 * startOutSDK compares the request with static state left by the previous call, which is shared by
 * every dispatcher instance: the last function code, a weak reference to the last host Activity
 * and the last screen orientation. A request that matches all three while that Activity is still
 * alive finishes the new host instead of opening a second copy. Unknown codes in either method are
 * only logged.
 */
package com.qihoo.gamecenter.sdk.login.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.Dispatcher;
import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.login.plugin.action.GetUserInfoAction;
import com.qihoo.gamecenter.sdk.login.plugin.action.SwitchAccountAction;
import com.qihoo.gamecenter.sdk.login.plugin.action.UpdateTokenAction;
import com.qihoo.gamecenter.sdk.login.plugin.action.account.ExitAccountAction;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.layer.AccountSafeLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.EventLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.LoginLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.ModifyNickLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.RealNameRegisterLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.RegisterLayer;
import com.qihoo.gamecenter.sdk.login.plugin.layer.UserProfileLayer;

import java.lang.ref.WeakReference;

/**
 * Maps function codes to screens (startOutSDK) or background actions (execute). Code 257 means a
 * different thing in each.
 */
public class LoginDispatcher implements Dispatcher {
	
	// 记录上次进入LoginDispatcher的参数，防止连点时弹出多个Activity。
	private static int lastFunctionCode = 0;
	/**
	 * Weak, so the dispatcher never keeps a closed screen alive; once the Activity is collected,
	 * get returns null and the duplicate check lets the next request through.
	 */
	private static WeakReference activityRef = new WeakReference((Activity)null);
	// 记录上次进入LoginDispatcher时的屏幕方向
	private static int lastOrientation = Configuration.ORIENTATION_LANDSCAPE;
	
	// 进入SDK
	@Override
	public void startOutSDK(ActivityHost activityHost, int functionCode, Intent params) {
		 LogUtil.debug("DispatcherLogin", "startOutSDK() called, functionCode is " + functionCode);
		 LogUtil.debug("DispatcherLogin", "startOutSDK() called, param is " + params.getExtras().toString());
		
		  // 检查是否重复打开了相同的界面
		  synchronized (LoginDispatcher.activityRef) {
			 Activity lastActivity = (Activity) LoginDispatcher.activityRef.get();
			 // The host is cast to Activity here and again below, so startOutSDK expects an
			 // Activity host.
			 int orientation = ((Activity) activityHost).getResources().getConfiguration().orientation;
			 // Example: code 258 arrives twice, the first login screen is still open and not
			 // finishing, and the device has not rotated, so the second host is finished. If the
			 // screen rotated between the calls, the orientations differ and a second screen
			 // opens.
			 if ((lastFunctionCode == functionCode) && (lastActivity != null) && (!lastActivity.isFinishing()) && (lastOrientation == orientation)) {
				//不打开相同的两个界面
				((Activity)activityHost).finish();
				return;
			  }
		      // The new host becomes the reference for the next call, even when its code turns out
		      // to be unrecognized below.
		      lastFunctionCode = functionCode;
		      activityRef = new WeakReference((Activity)activityHost);
		      lastOrientation = orientation;
		  }
		    LoginAction action = null;
			switch (functionCode) {
			// In startOutSDK, codes 257 and 258 both open the login screen.
			case 257:
			case 258:
				action = new LoginLayer();
				break;
			case 259:
				action = new RegisterLayer();
				break;
			case 260:
				action = new RealNameRegisterLayer();
				break;
			case 261:
				action = new AccountSafeLayer();
				break;
			case 262:
				action = new UserProfileLayer();
				break;
			case 263:
				action = new EventLayer();
				break;
			case 264:
				action = new ModifyNickLayer();
				break;
			default:
				LogUtil.error("DispatcherLogin", "Unrecognized" + "function code: " + functionCode);
				break;
			}
			// With an unknown code no screen runs, so the host Activity is left open with nothing
			// shown by this dispatcher.
			if (action != null) {
				action.run(activityHost, params);
			}
	}
	
	// 执行方法
	@Override
	public void execute(Context context, int functionCode, Intent params, IDispatcherCallback callback) {
		 LogUtil.debug("DispatcherLogin", "execute() called, functionCode is " + functionCode);
		 LogUtil.debug("DispatcherLogin", "execute() called, param is " + params.getExtras());
		FunctionAction action = null;
		switch (functionCode) {
		// Here 257 fetches user info, unlike startOutSDK, where it opens the login screen.
		case 257:
			action = new GetUserInfoAction();
			break;
		case 265:
			action = new SwitchAccountAction(context);
			break;
		case 266:
			action = new ExitAccountAction(context);
			break;
		case 267:
			action = new UpdateTokenAction(context);
			break;
		default:
			LogUtil.error("DispatcherLogin", "Unrecognized" + "execute function code: " + functionCode);
			break;
		}
		// For an unknown code the callback is never invoked.
		if (action != null) {
			action.execute(context, params, callback);
		}
	}

}
