/*
 * Launches rapid registration. run stores the host activity and intent, applies the orientation
 * flag and installs a RegisterControl. That control's onCreateControl then calls createMainLayout
 * and showMainLayout, in that order. mainLayout is the state shared with the control, which also
 * uses it for back handling.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.register.rapid.RegisterMainLayout;

public class RegisterLayer implements LoginAction {

    private Activity activity;
    private Intent intent;
    RegisterMainLayout mainLayout;

    final void createMainLayout() {
        mainLayout = new RegisterMainLayout(activity, intent);
    }

    final void showMainLayout() {
        ScrollView scrollview = new ScrollView(activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollview.setLayoutParams(params);
        scrollview.addView(mainLayout);

        // The scroll view is given a width of 320 dp converted by DeviceUtil.dpToPx, is centred,
        // and wraps its height; setContentView attaches it with these params, which take the place
        // of the wrap-content ones set above.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DeviceUtil.dpToPx(activity, 320.0F),FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;

        this.activity.setContentView(scrollview,flp);
    }

    @Override
    public void run(ActivityHost host, Intent intent) {

        this.activity = (Activity) host;
        this.intent = intent;
        Bundle extras = this.intent.getExtras();
        // getExtras returns null when the intent has no extras, and then this line throws; a
        // missing flag defaults to true.
        boolean screenOrientation = extras.getBoolean("screen_orientation", true);
        PluginVersion.setScreenOrientation(screenOrientation, this.activity);
        // Only the control setup is guarded: a host that is not a CallbackActivity is logged and
        // left with no control.
        try {
            ((CallbackActivity) this.activity).setActivityControl(new RegisterControl(this, host));
        } catch (Exception e) {
            LogUtil.error("Register", "set control in run error!", e);
        }
    }
}
