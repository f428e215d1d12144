/*
 * Entry point for offline login: it stores the launch intent and installs an OfflineLoginControl
 * on the host, and that control reports the result and closes the activity.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

public class OfflineLoginLayer implements LoginAction {

    Intent intent = null;

    @Override
    public void run(ActivityHost host, Intent intent) {

        // Stored before the control is created, because the control reads it back through
        // layer.intent when it finishes.
        this.intent = intent;

        LogUtil.info("Plugin.OfflineLoginLayer", "run entry!");

        Activity activity = (Activity) host;
        try {
            ((CallbackActivity) activity).setActivityControl(new OfflineLoginControl(this, host));
        } catch (Exception e) {
            LogUtil.error("Plugin.OfflineLoginLayer", "set control in run error!", e);
        }

    }

}
