/*
 * Launches real-name registration in a host activity. It records the intent, applies the requested
 * screen orientation and window features, then installs a RealNameRegisterControl through
 * reflection. The package-private fields are the state that the control reads and fills.
 * rootLayout and mainLayout stay null until the control's onCreateControl runs.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;

import java.lang.reflect.Method;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.common.utils.TraceLogger;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.register.realname.RealNameRegisterMainLayout;

public class RealNameRegisterLayer implements LoginAction {
    private Bundle extras;
    Activity activity;

    Intent intent;
    LinearLayout rootLayout;
    RealNameRegisterMainLayout mainLayout;

    private boolean screenOrientation;

    @Override
    public void run(ActivityHost host, Intent intent) {
        TraceLogger.log("TRACE_ACCOUNT", "实名注册接口开始>>>FUNCTION_CODE=" + intent.getIntExtra("function_code", -1));
        activity = (Activity) host;
        this.intent = intent;
        this.extras = this.intent.getExtras();
        // Orientation defaults to true when the flag is absent; getExtras returns null for an
        // intent with no extras, and that makes this line throw.
        screenOrientation = extras.getBoolean("screen_orientation", true);
        PluginVersion.setScreenOrientation(screenOrientation, activity);
        // Window features are requested here, before the control's onCreateControl calls
        // setContentView, because Android rejects requestFeature once content has been set.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
        try {
            // The host activity's control setter is looked up by name, also where it is inherited
            Method method = activity.getClass().getMethod("setActivityControl", ActivityHost.class);
            // Any failure is logged, and the host gets no control.
            method.invoke(activity, new RealNameRegisterControl(this, host));
        } catch (Exception e) {
            LogUtil.error("RealNameRegister", "set control in run error!", e);
        }
    }
}
