/*
 * Shows the user profile for a logged-in user. run checks that QidStore holds both a qid and an
 * access token; if not, it finishes the activity at once. Otherwise it reads the account and flags
 * from the intent, sets orientation and window features, and installs a UserProfileControl. That
 * control's onCreateControl calls initUi, which builds a full-screen resize layout holding a
 * centred frame, then adds the profile dialog and a hidden upload-progress overlay to that frame.
 * activity, profileDialog and fromLogin are the state the control reads back for results and back
 * presses.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginViewId;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.manager.ProfileStateManager;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.ShowProfileDialog;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.UploadProgress;

public class UserProfileLayer implements LoginAction {

    Activity activity;
    ShowProfileDialog profileDialog;
    private String account;
    private Intent intent;
    private ProfileStateManager profileState;
    /**
     * Set from the is_from_login extra and false when it is absent; when true, the control sends a
     * null result on back.
     */
    boolean fromLogin;
    private ResizeRelativeLayout resizeLayout;
    private FrameLayout contentLayout;

    final void initUi() {
        LogUtil.info("Plugin.ShowUserProfile", "initUi");
        // createLayout must run first, because createProfileDialog adds its views to
        // contentLayout.
        createLayout();
        createProfileDialog();
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    private void createLayout() {
        resizeLayout = new ResizeRelativeLayout(activity);
        // The view id is taken from the enum ordinal, so reordering LoginViewId changes it.
        resizeLayout.setId(LoginViewId.MAIN_LAYOUT_ID.ordinal());
        resizeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));

        RelativeLayout.LayoutParams contentLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLP.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout = new FrameLayout(activity);
        contentLayout.setLayoutParams(contentLP);

        resizeLayout.addView(contentLayout);
        activity.setContentView(resizeLayout);
    }

    private void createProfileDialog() {
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(DeviceUtil.dpToPx(activity, 320.0F),
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flp.gravity = Gravity.CENTER;
        profileDialog = new ShowProfileDialog(activity, account, intent);
        // The dialog is added before the progress view, so when the overlay is visible the frame
        // draws it above the dialog.
        contentLayout.addView(profileDialog, flp);

        UploadProgress progress = new UploadProgress(activity, account, intent);
        // The overlay starts hidden; the dialog receives it through setProgress.
        progress.setVisibility(View.GONE);
        profileDialog.setProgress(progress);
        FrameLayout.LayoutParams progressLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        // Alpha 0x99 over black gives a translucent dimming layer, 153 of 255, about 60% opaque.
        progress.setBackgroundColor(Color.argb(0x99, 0, 0, 0));
        contentLayout.addView(progress, progressLayout);
    }

    @Override
    public void run(ActivityHost host, Intent intent) {
        activity = (Activity) host;
        // Both values must be non-null and non-empty, as TextUtils.isEmpty treats null and empty
        // alike.
        if (!TextUtils.isEmpty(QidStore.getQid()) && !TextUtils.isEmpty(QidStore.getAccessToken())) {
            this.intent = intent;
            // The account is parsed before the control exists, because createProfileDialog passes
            // it to both the dialog and the progress view.
            account = LoginIntentParser.parseAccount(this.intent);
            profileState = ProfileStateManager.getInstance(activity);
            fromLogin = intent.getBooleanExtra("is_from_login", false);
            LogUtil.info("Plugin.ShowUserProfile", "保存数据");
            PluginVersion.setScreenOrientation(this.intent.getBooleanExtra("screen_orientation", true), activity);
            // Window features must be requested before the content view is set, and that happens
            // later, in initUi.
            activity.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
            activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
            LogUtil.info("Plugin.ShowUserProfile", "设置横竖屏");
            // A host that is not a CallbackActivity throws inside the try; the error is only
            // logged, and no control is set.
            try {
                ((CallbackActivity) this.activity).setActivityControl(new UserProfileControl(this, host));
            } catch (Exception e) {
                LogUtil.error("Plugin.ShowUserProfile", "set control in run error!", e);
            }
        } else {
            LogUtil.info("Plugin.ShowUserProfile", "not login return!");
            // Without a login no control is installed, so the activity closes without calling the
            // host callback.
            activity.finish();
        }
    }
}
