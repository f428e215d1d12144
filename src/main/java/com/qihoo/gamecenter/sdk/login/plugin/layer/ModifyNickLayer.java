/*
 * Starts the nickname-editing flow: it finishes the activity at once unless a user id and an
 * access token are stored. Otherwise it records the intent and source, saves the profile of the
 * current login account, sets orientation and window features, and installs a ModifyNickControl
 * that builds the screen.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Window;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileHelper;
import com.qihoo.gamecenter.sdk.login.plugin.theme.ThemeHelper;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

public class ModifyNickLayer
  implements LoginAction
{
  Activity activity;
  Intent intent;
  String sourceKey;
  private ThemeHelper themeHelper;
  private boolean fromLogin;

  @Override
  public void run(ActivityHost activityHost, Intent intent)
  {
    LogUtil.debug("Plugin.ModifyNickLayer", "run Entry!");
    this.activity = ((Activity)activityHost);
    // An empty id or token finishes the activity before any field other than activity is set.
    if ((TextUtils.isEmpty(QidStore.getQid())) || (TextUtils.isEmpty(QidStore.getAccessToken())))
    {
      LogUtil.debug("Plugin.ModifyNickLayer", "not login return!");
      this.activity.finish();
      return;
    }
    this.intent = intent;
    this.sourceKey = LoginIntentParser.parseSource(this.intent);
    this.themeHelper = ThemeHelper.getInstance(this.activity);

    // Read from is_from_login, false when the extra is missing.
    this.fromLogin = intent.getBooleanExtra("is_from_login", false);
    ProfileHelper.saveProfile(this.activity, QidStore.getLoginAccount(), true);
    LogUtil.debug("Plugin.ModifyNickLayer", "保存数据");

    // Orientation comes from screen_orientation, true when the extra is absent.
    PluginVersion.setScreenOrientation(this.intent.getBooleanExtra("screen_orientation", true), this.activity);
    // Both must be requested before the control sets the content view.
    this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.activity.getWindow().requestFeature(Window.FEATURE_PROGRESS);
    LogUtil.debug("Plugin.ModifyNickLayer", "设置横竖屏");
    try
    {
      ((CallbackActivity)this.activity).setActivityControl(new ModifyNickControl(this, activityHost));
    } catch (Exception e) {
      LogUtil.error("Plugin.ModifyNickLayer", "set control in run error!", e);
    }
  }
}
