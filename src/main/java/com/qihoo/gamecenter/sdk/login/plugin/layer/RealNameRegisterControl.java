/*
 * Hosts the real-name registration form inside the activity. On create it builds a centred root
 * holding a scrollable form of fixed width, created from the layer's intent, and sets the window's
 * soft-input mode. Back presses reach the form first and fall through to the default handling only
 * when the form does not consume them. On destroy it sends a null result to the host callback and
 * finishes the activity, unless the intent marks the call as internal. The activity, intent and
 * layouts are shared through fields on RealNameRegisterLayer, which run fills before this control
 * exists.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.utils.TraceLogger;
import com.qihoo.gamecenter.sdk.login.plugin.FontSizeActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.register.realname.RealNameRegisterMainLayout;

class RealNameRegisterControl extends FontSizeActivityControl {

    final RealNameRegisterLayer layer;

    public RealNameRegisterControl(RealNameRegisterLayer layer, ActivityHost host) {
        super(host);
        this.layer = layer;
    }

    @Override
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        super.onActivityResultControl(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedControl() {
        // A true return means the form consumed the press, so the default back handling is
        // skipped; this dereferences layer.mainLayout, which only onCreateControl assigns.
        if (!layer.mainLayout.handleBackPressed()) {
            super.onBackPressedControl();
        }
    }

    @Override
    public void onCreateControl(final Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);

        // The root fills the window and centres its content, so the form sits in the middle.
        layer.rootLayout = new LinearLayout(layer.activity);
        layer.rootLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layer.rootLayout.setGravity(Gravity.CENTER);
        layer.activity.setContentView(layer.rootLayout);

        // The form is a fixed 320 dp wide, and its height wraps its content.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DeviceUtil.dpToPx(layer.activity, 320.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
        layer.mainLayout = new RealNameRegisterMainLayout(layer.activity, layer.intent);
        layer.mainLayout.setLayoutParams(lp);

        // The ScrollView lets the fixed-width form scroll when it is taller than the space
        // available, such as when the window shrinks for the keyboard.
        ScrollView scrollview = new ScrollView(layer.activity);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollview.setLayoutParams(params);
        scrollview.addView(layer.mainLayout);
        layer.rootLayout.addView(scrollview);
        // STATE_HIDDEN keeps the keyboard closed on entry, and ADJUST_RESIZE shrinks the window
        // when it opens, so the scroll view can still reach every field.
        layer.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    @Override
    public void onDestroyControl() {
        super.onDestroyControl();
        // A missing extra counts as an external call, so the callback fires and the activity is
        // finished; internal invocations skip both.
        if (!layer.intent.getBooleanExtra("is_internal_invoke", false)) {
            ((CallbackActivity) layer.activity).execCallback(null);
            layer.activity.finish();
        }
        // The trace line logs the function code, or -1 when the extra is absent.
        TraceLogger.log("TRACE_ACCOUNT", "实名注册接口结束<<<FUNCTION_CODE=" + layer.intent.getIntExtra("function_code", -1));
    }

    @Override
    public void onPauseControl() {
        super.onPauseControl();
    }

}
