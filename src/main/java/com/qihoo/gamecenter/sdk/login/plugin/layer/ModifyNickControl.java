/*
 * Builds and runs the nickname-editing screen once the host activity is created, reading the
 * activity, source key and intent from the ModifyNickLayer that made it. onCreateControl lays out
 * a full-screen root with a centred content area, a hidden progress view and the scrollable
 * nickname dialog, and the dialog reports back through onNickModified. A finished edit, and a back
 * press when the close-icon extra is set, both pass a result to the host's callback and finish the
 * activity.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.login.plugin.FontSizeActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginViewId;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.profile.view.ModifyNickDialog;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;

class ModifyNickControl extends FontSizeActivityControl
  implements ModifyNickDialog.Callback
{
  /**
   * The layer's activity, sourceKey and intent must already be set when onCreateControl runs,
   * since the layout code reads them.
   */
  final ModifyNickLayer layer;
  private ResizeRelativeLayout mainLayout;
  private LinearLayout contentLayout;
  private ManualLoginProgress manualLoginProgress;
  private ModifyNickDialog modifyNickDialog;

  public ModifyNickControl(ModifyNickLayer layer, ActivityHost activityHost)
  {
    super(activityHost);
    this.layer = layer;
  }

  private void initLayout() {
    this.mainLayout = new ResizeRelativeLayout(this.layer.activity);
    this.mainLayout.setId(LoginViewId.MAIN_LAYOUT_ID.ordinal());
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.mainLayout.setLayoutParams(lp);

    lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.contentLayout = new LinearLayout(this.layer.activity);
    this.contentLayout.setLayoutParams(lp);
    this.mainLayout.addView(this.contentLayout);
    this.layer.activity.setContentView(this.mainLayout);

    // The progress is created before the dialog so the dialog receives it, and it is added to the
    // root after the content area so it is drawn above it.
    initProgress();

    initModifyNickDialog();
  }

  private void initModifyNickDialog() {
    // Built on each initLayout call with this control as its callback, then wrapped in a scroll
    // view inside the centred content area.
    this.modifyNickDialog = new ModifyNickDialog(this.layer.activity, this.layer.sourceKey, this.layer.intent, this);
    this.modifyNickDialog.setManualLoginProgress(this.manualLoginProgress);
    ScrollView scroller = new ScrollView(this.layer.activity);
    scroller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    scroller.addView(this.modifyNickDialog);
    this.contentLayout.addView(scroller);
  }

  private void initProgress() {
    if (this.manualLoginProgress == null) {
      this.manualLoginProgress = new ManualLoginProgress(this.layer.activity, this.layer.sourceKey);
      this.manualLoginProgress.hide();
      this.mainLayout.addView(this.manualLoginProgress);
    }
  }

  @Override
  public void onNickModified(String result)
  {
    // Hides the keyboard, hands the dialog's result to the host callback, then finishes the
    // activity.
    PluginVersion.hideSoftInput(this.layer.activity);

    if (this.layer.activity == null) {
      return;
    }

    CallbackActivity callbackActivity = (CallbackActivity)this.layer.activity;
    callbackActivity.execCallback(result);
    this.layer.activity.finish();
  }

  @Override
  public void onBackPressedControl()
  {
    // Acts only when the login_show_close_icon extra is true: it reports null to the host callback
    // and finishes. With the extra absent or false, the back press does nothing here.
    if (this.layer.intent.getBooleanExtra("login_show_close_icon", false)) {
      PluginVersion.hideSoftInput(this.layer.activity);
      if (this.layer.activity != null) {
        CallbackActivity callbackActivity = (CallbackActivity)this.layer.activity;
        callbackActivity.execCallback(null);
        this.layer.activity.finish();
      }
      else
        super.onBackPressedControl();
    }
  }

  @Override
  public void onCreateControl(Bundle savedInstanceState)
  {
    // The base class runs first, then the layout is built and set as the activity content.
    super.onCreateControl(savedInstanceState);

    initLayout();
  }
}
