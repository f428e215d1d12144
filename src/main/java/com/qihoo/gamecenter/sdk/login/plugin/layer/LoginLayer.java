/*
 * Drives the full-screen login UI inside a host activity: run reads the request intent, sets
 * shared login flags, the account proxy and the activity control, or hands off to the offline flow
 * when offline support is requested and there is no network. The views are built later by
 * showLoginView, which creates the root layout, the guardianship tip and the shared manual
 * progress view, and then every screen change goes through switchState. switchState creates each
 * dialog lazily on first use, shows the one for the requested state, hides the rest and records
 * the state in currentState. currentDialog points at the visible dialog for the hide and refresh
 * calls, and every dialog gets the same activity, login source, intent and this layer as its state
 * listener.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.LoginAction;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.common.web.WebViewUtil;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.AccountProxy;
import com.qihoo.gamecenter.sdk.login.plugin.component.ResizeRelativeLayout;
import com.qihoo.gamecenter.sdk.login.plugin.login.LoginManager;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.AutoLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.FindPasswordDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.FindPasswordInputDlg;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginInputDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginViewId;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ManualLoginProgress;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.OneKeyLoginDlg;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.PhoneRegistedDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.RegWaitSmsCodeDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ResetPwdWithSmsCode;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.ResetPwdWithoutSmsCode;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.SetPasswordDialog;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.StateListener;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.UseOtherPhoneNumRegDialog;
import com.qihoo.gamecenter.sdk.login.plugin.theme.ThemeHelper;
import com.qihoo.gamecenter.sdk.login.plugin.util.FontSizeUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.LoginIntentParser;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts as the StateListener handed to every dialog it creates, so dialogs move between screens by
 * calling switchState on this object.
 */
public class LoginLayer
  implements LoginAction, AccountProxy.Callback, StateListener
{
  /**
   * Created inside initMainLayout; nearly every case of switchState sets its visibility, so
   * showLoginView must run before any of those cases is reached.
   */
  private Button guardianshipButton;
  private LinearLayout guardianshipLayout;
  private ThemeHelper themeHelper;
  WebView webView;
  /**
   * The request intent from run; the same object is given to the account proxy and to every
   * dialog, so extras changed here are seen through it.
   */
  Intent intent;
  /**
   * Set near the start of run; connectAccountService logs the milliseconds elapsed since then.
   */
  long startTime;
  /**
   * Taken from the screen_orientation extra, true when the extra is absent; it sets the activity
   * orientation, the account proxy's landscape flag and the tip's bottom margin.
   */
  private boolean landscape;
  /**
   * Source parsed from the intent in run and passed to every dialog and progress view.
   */
  private String loginSource;
  Activity activity;
  AccountProxy accountProxy;
  LoginInputDialog loginInputDialog;
  private AutoLoginProgress autoLoginProgress;
  private FindPasswordDialog findPasswordDialog;
  private SetPasswordDialog setPasswordDialog;
  PhoneRegistedDialog phoneRegistedDialog;
  private UseOtherPhoneNumRegDialog noSimRegDialog;
  private UseOtherPhoneNumRegDialog noPhoneNumRegDialog;
  private UseOtherPhoneNumRegDialog register360Dialog;
  private RegWaitSmsCodeDialog regWaitSmsCodeDialog;
  private FindPasswordInputDlg findPasswordInputDialog;
  private ResetPwdWithSmsCode resetPwdWithSmsCodeDialog;
  private ResetPwdWithoutSmsCode resetPwdWithoutSmsCodeDialog;
  private OneKeyLoginDlg oneKeyLoginDialog;
  private ManualLoginProgress manualLoginProgress;
  /**
   * Root view installed as the activity content; the manual progress, auto-login progress,
   * guardianship tip, content area and web view are added to it directly.
   */
  ResizeRelativeLayout mainLayout;
  /**
   * Centred wrap-content area that holds every dialog except the auto-login progress, which goes
   * into the root.
   */
  private LinearLayout contentLayout;
  /**
   * Last state number passed to switchState, apart from the state-2 calls with status 1 or 2,
   * which leave it unchanged; starts at 0.
   */
  private int currentState = 0;
  /**
   * Dialog most recently shown by switchState, or null after state 0; hideCurrentDialog and
   * refreshCurrentDialog act on it.
   */
  private LoginDialog currentDialog = null;

  /**
   * Hides the given dialog when it exists and always hides the shared manual progress too, so
   * every state that calls this also clears a running progress view, even for dialogs never
   * created.
   */
  private void hideDialog(LoginDialog dialog) {
    if (dialog != null) {
      dialog.hide();
    }
    if (this.manualLoginProgress != null)
      this.manualLoginProgress.hide();
  }

  final void connectAccountService()
  {
    // State 1 waits for the bind result, which leads on to the login input.
    switchState(1, null);
    // The bind callback object is given this layer, and auto bind was turned off in run, so
    // connectService is started explicitly here.
    this.accountProxy.connectService(new LoginLayerBindCallback(this));
    LogUtil.debug("LoginLayer", "end tryToConnectAccountService COST=" + (System.currentTimeMillis() - this.startTime));
  }

  final void clearBindTarget()
  {
    // Cancels a pending bind on the account proxy and drops the bind_target extra from the intent
    // object that the proxy and the dialogs also hold.
    this.accountProxy.cancelBind();
    this.intent.removeExtra("bind_target");
  }

  final void showLoginView()
  {
    // Order matters: the root and content area must exist before the progress is added to the
    // root, and the progress must exist before any dialog is created so each dialog is handed a
    // non-null progress view.
    initMainLayout();
    initManualLoginProgress();
    // The keyboard starts hidden and the window shrinks when it opens.
    this.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    // State 0 hides whatever already exists and clears the current dialog, so nothing is shown
    // until a later switch.
    switchState(0, null);
  }

  /**
   * The root is full-screen. The guardianship tip is added first. Then comes a wrap-content
   * content area centred in the parent, and all dialogs are later added to it.
   */
  private void initMainLayout()
  {
    this.mainLayout = new ResizeRelativeLayout(this.activity);
    // The id is the MAIN_LAYOUT_ID ordinal, which the guardianship tip's layout rule also refers
    // to.
    this.mainLayout.setId(LoginViewId.MAIN_LAYOUT_ID.ordinal());
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    this.mainLayout.setLayoutParams(lp);

    // Runs after the root exists, since it adds the tip to it, and before the content area is
    // added, so the tip is the root's first child.
    initGuardianshipTip();

    lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    lp.addRule(RelativeLayout.CENTER_IN_PARENT);
    this.contentLayout = new LinearLayout(this.activity);
    this.contentLayout.setLayoutParams(lp);
    this.mainLayout.addView(this.contentLayout);
    this.activity.setContentView(this.mainLayout);
  }

  /**
   * Built once; later calls reuse it. The ScrollView lets the form scroll when the resized window
   * is shorter than it, and the dialog also keeps a reference to the root layout.
   */
  private void initLoginInputDialog() {
    if (this.loginInputDialog == null) {
      this.loginInputDialog = new LoginInputDialog(this.activity, this.loginSource, this.intent, this);
      this.loginInputDialog.setMainLayoutParent(this.mainLayout);
      this.loginInputDialog.setManualLoginProgress(this.manualLoginProgress);
      ScrollView scroller = new ScrollView(this.activity);
      scroller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      scroller.addView(this.loginInputDialog);
      // Touches on the scroller go to InputTouchListener, which is given this layer.
      scroller.setOnTouchListener(new InputTouchListener(this));
      this.contentLayout.addView(scroller);
    }
  }

  private void initManualLoginProgress() {
    // Created once and kept hidden; it is added to the root after the content area, so it is drawn
    // above the dialogs.
    if (this.manualLoginProgress == null) {
      this.manualLoginProgress = new ManualLoginProgress(this.activity, this.loginSource);
      this.manualLoginProgress.hide();
      this.mainLayout.addView(this.manualLoginProgress);
    }
  }

  /**
   * Unlike the other dialogs, the auto-login progress is added to the root rather than the centred
   * content area, and it is not handed the manual progress.
   */
  private void initAutoLoginProgress() {
    if (this.autoLoginProgress == null) {
      this.autoLoginProgress = new AutoLoginProgress(this.activity, this.intent, this.loginSource, this);
      this.mainLayout.addView(this.autoLoginProgress);
    }
  }

  /**
   * Like every other init method here, this runs only while the field is null, so each view is
   * added to its parent exactly once.
   */
  private void initFindPasswordDialog() {
    if (this.findPasswordDialog == null) {
      this.findPasswordDialog = new FindPasswordDialog(this.activity, this.loginSource, this.intent, this);
      this.contentLayout.addView(this.findPasswordDialog);
    }
  }

  /**
   * Some dialogs (login input, set password, phone registered, the three registration variants and
   * the find-password input) are wrapped in a scroll view; the find-password, SMS-code wait, both
   * reset and one-key dialogs are added directly.
   */
  private void initSetPasswordDialog() {
    if (this.setPasswordDialog == null) {
      this.setPasswordDialog = new SetPasswordDialog(this.activity, this.loginSource, this.intent, this);
      this.setPasswordDialog.setManualLoginProgress(this.manualLoginProgress);
      ScrollView scroller = new ScrollView(this.activity);
      scroller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      scroller.addView(this.setPasswordDialog);
      this.contentLayout.addView(scroller);
    }
  }

  private void initPhoneRegistedDialog() {
    if (this.phoneRegistedDialog == null) {
      this.phoneRegistedDialog = new PhoneRegistedDialog(this.activity, this.loginSource, this.intent, this);
      this.phoneRegistedDialog.setManualLoginProgress(this.manualLoginProgress);
      ScrollView scroller = new ScrollView(this.activity);
      scroller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      scroller.addView(this.phoneRegistedDialog);
      this.contentLayout.addView(scroller);
    }
  }

  /**
   * The three registration dialogs share one class and are built identically except for the type
   * string passed last, which matches the dlgtype values checked in case 7 of switchState.
   */
  private void initNoSimRegDialog() {
    if (this.noSimRegDialog == null) {
      this.noSimRegDialog = new UseOtherPhoneNumRegDialog(this.activity, this.loginSource, this.intent, this, "nosim");
      this.noSimRegDialog.setManualLoginProgress(this.manualLoginProgress);
      ScrollView scroller = new ScrollView(this.activity);
      scroller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      scroller.addView(this.noSimRegDialog);
      this.contentLayout.addView(scroller);
    }
  }

  private void initNoPhoneNumRegDialog() {
    if (this.noPhoneNumRegDialog == null) {
      this.noPhoneNumRegDialog = new UseOtherPhoneNumRegDialog(this.activity, this.loginSource, this.intent, this, "nophonenum");
      this.noPhoneNumRegDialog.setManualLoginProgress(this.manualLoginProgress);
      ScrollView scroller = new ScrollView(this.activity);
      scroller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      scroller.addView(this.noPhoneNumRegDialog);
      this.contentLayout.addView(scroller);
    }
  }

  private void init360RegisterDialog() {
    if (this.register360Dialog == null) {
      this.register360Dialog = new UseOtherPhoneNumRegDialog(this.activity, this.loginSource, this.intent, this, "360register");
      this.register360Dialog.setManualLoginProgress(this.manualLoginProgress);
      ScrollView scroller = new ScrollView(this.activity);
      scroller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      scroller.addView(this.register360Dialog);
      this.contentLayout.addView(scroller);
    }
  }

  private void initRegWaitSmsCodeDialog() {
    if (this.regWaitSmsCodeDialog == null) {
      this.regWaitSmsCodeDialog = new RegWaitSmsCodeDialog(this.activity, this.loginSource, this.intent, this);
      this.regWaitSmsCodeDialog.setManualLoginProgress(this.manualLoginProgress);
      this.contentLayout.addView(this.regWaitSmsCodeDialog);
    }
  }

  private void initFindPasswordInputDialog() {
    if (this.findPasswordInputDialog == null) {
      this.findPasswordInputDialog = new FindPasswordInputDlg(this.activity, this.loginSource, this.intent, this);
      this.findPasswordInputDialog.setManualLoginProgress(this.manualLoginProgress);
      ScrollView scroller = new ScrollView(this.activity);
      scroller.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      scroller.addView(this.findPasswordInputDialog);
      this.contentLayout.addView(scroller);
    }
  }

  private void initResetPwdWithSmsCodeDialog() {
    if (this.resetPwdWithSmsCodeDialog == null) {
      this.resetPwdWithSmsCodeDialog = new ResetPwdWithSmsCode(this.activity, this.loginSource, this.intent, this);
      this.resetPwdWithSmsCodeDialog.setManualLoginProgress(this.manualLoginProgress);
      this.contentLayout.addView(this.resetPwdWithSmsCodeDialog);
    }
  }

  private void initResetPwdWithoutSmsCodeDialog() {
    if (this.resetPwdWithoutSmsCodeDialog == null) {
      this.resetPwdWithoutSmsCodeDialog = new ResetPwdWithoutSmsCode(this.activity, this.loginSource, this.intent, this);
      this.resetPwdWithoutSmsCodeDialog.setManualLoginProgress(this.manualLoginProgress);
      this.contentLayout.addView(this.resetPwdWithoutSmsCodeDialog);
    }
  }

  private void initOneKeyLoginDialog() {
    if (this.oneKeyLoginDialog == null) {
      this.oneKeyLoginDialog = new OneKeyLoginDlg(this.activity, this.loginSource, this.intent, this);
      this.oneKeyLoginDialog.setManualLoginProgress(this.manualLoginProgress);
      this.contentLayout.addView(this.oneKeyLoginDialog);
    }
  }

  /**
   * Both account result callbacks are empty, so results reported through AccountProxy.Callback
   * change nothing in this layer.
   */
  public void onAccountResult(Activity activity)
  {
  }

  public void onAccountResult(Activity activity, String result)
  {
  }

  @Override
  public void resetState()
  {
    // Resetting means state 0: every existing dialog is hidden and the current dialog is cleared.
    switchState(0, null);
  }

  @Override
  public void switchState(int state, Map params)
  {
    // Status -1 matches neither refresh status, so state 2 takes the full show path.
    switchState(state, -1, params);
  }

  @Override
  public int getState()
  {
    return this.currentState;
  }

  @Override
  public void hideCurrentDialog()
  {
    // Hides only the dialog; unlike hideDialog it leaves the manual progress as it is.
    if (this.currentDialog != null)
      this.currentDialog.hide();
  }

  @Override
  public void run(ActivityHost activityHost, Intent intent)
  {
    LogUtil.debug("LoginLayer", "run() called");
    // Marks the shared store as inside the login flow before the offline check, so the flag is set
    // on both the offline and the online path.
    QidStore.setInLoginFlow(true);

    // Forces a token response type on the intent before it is handed on.
    intent.putExtra("response_type", "token");
    // The support_offline extra defaults to false, so without it the offline branch is never
    // taken.
    QidStore.setSupportOffline(intent.getBooleanExtra("support_offline", false));

    // Offline login runs only when both hold: support was requested and the network check reports
    // no connection. That path returns before any field of this layer is set.
    if ((QidStore.isSupportOffline()) && (!PluginVersion.isNetworkConnected((Activity)activityHost)))
    {
      new OfflineLoginLayer().run(activityHost, intent);
      return;
    }
    // Reaching here means the online flow, so the offline flag is cleared.
    QidStore.setOfflineLogin(false);

    this.startTime = System.currentTimeMillis();
    this.intent = intent;
    this.loginSource = LoginIntentParser.parseSource(this.intent);
    this.activity = ((Activity)activityHost);
    this.themeHelper = ThemeHelper.getInstance(this.activity);
    LoginManager.getInstance(this.activity).saveData();
    LogUtil.debug("LoginLayer", "保存数据");

    this.landscape = this.intent.getBooleanExtra("screen_orientation", true);
    PluginVersion.setScreenOrientation(this.landscape, this.activity);
    // Window features must be requested before content is set, and that happens later in
    // showLoginView.
    this.activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    LogUtil.debug("LoginLayer", "设置横竖屏");

    // The proxy gets the same intent and orientation, and with this layer as callback its results
    // arrive in the onAccountResult methods.
    this.accountProxy = new AccountProxy(this.activity, this.intent);
    this.accountProxy.setLandscape(this.landscape);
    this.accountProxy.setAutoBind(false);
    this.accountProxy.setCallback(this);
    LogUtil.debug("LoginLayer", "账号代理");
    try
    {
      ((CallbackActivity)this.activity).setActivityControl(new LoginLayerControl(this, activityHost));
    } catch (Exception e) {
      LogUtil.error("LoginLayer", "set control in run error!", e);
    }
    LogUtil.debug("LoginLayer", "转移控制权");

    // The network-not-connected text is passed to the check; its boolean result is not used here,
    // while loadWebPage returns early on false.
    PluginVersion.checkNetwork(this.activity, ResourceStrings.getString(StringId.network_not_connected), this.loginSource);
    LogUtil.debug("LoginLayer", "网络检查提示");
  }

  // Shows the dialog of the given state and hides the others; status 1 and 2 only update the login input.
  public void switchState(int state, int status, Map pageParams)
  {
    // needSaveStatus stays true except for the state-2 refresh calls; dialogFound is only used by
    // state 7 to fall back to the third registration dialog.
    boolean needSaveStatus = true;
    boolean dialogFound = false;
    // Most cases follow one pattern: create the target lazily, point currentDialog at it, show it,
    // then hide every other dialog. State 1 and any number without a case match nothing, so only
    // currentState changes; for example switchState(1, null) from connectAccountService leaves the
    // screen untouched and sets currentState to 1.
    switch (state) {
    case 0:
      // State 0 shows nothing and hides every view that exists; hideDialog skips the ones still
      // null.
      this.currentDialog = null;

      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 2:
      // Created even for the refresh statuses, so they work before the input was ever shown.
      initLoginInputDialog();
      // Status 2 refreshes the input view and status 1 reloads its account list with null; neither
      // hides other dialogs nor changes currentState or currentDialog.
      if (status == 2) {
        this.loginInputDialog.refreshView();
        needSaveStatus = false;
      } else if (status == 1) {
        this.loginInputDialog.updateAccountList(null);
        needSaveStatus = false;
      } else {
        hideDialog(this.findPasswordDialog);
        hideDialog(this.autoLoginProgress);
        hideDialog(this.setPasswordDialog);
        hideDialog(this.phoneRegistedDialog);
        hideDialog(this.noSimRegDialog);
        hideDialog(this.noPhoneNumRegDialog);
        hideDialog(this.register360Dialog);
        hideDialog(this.regWaitSmsCodeDialog);
        hideDialog(this.findPasswordInputDialog);
        hideDialog(this.resetPwdWithSmsCodeDialog);
        hideDialog(this.resetPwdWithoutSmsCodeDialog);
        hideDialog(this.oneKeyLoginDialog);
        this.currentDialog = this.loginInputDialog;
        this.loginInputDialog.show(pageParams);
        // The guardianship tip shows only in state 2 (full show) and state 4, and is gone in every
        // other state.
        this.guardianshipButton.setVisibility(View.VISIBLE);
      }
      break;
    case 3:
      initFindPasswordDialog();
      this.currentDialog = this.findPasswordDialog;
      this.findPasswordDialog.showDialog();
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 4:
      // The login input is built too, although it is hidden below, because its user name fills the
      // params when none are given. Example: switchState(4, null) shows the progress with a map
      // holding only login_progress_username set to the input's current user name.
      initAutoLoginProgress();
      initLoginInputDialog();
      if (pageParams == null) {
        pageParams = new HashMap();
        pageParams.put("login_progress_username", this.loginInputDialog.getUserName());
      }
      this.currentDialog = this.autoLoginProgress;
      this.autoLoginProgress.show(pageParams);
      hideDialog(this.loginInputDialog);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.VISIBLE);
      break;
    case 5:
      initSetPasswordDialog();
      this.currentDialog = this.setPasswordDialog;
      this.setPasswordDialog.show(pageParams);
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 6:
      initPhoneRegistedDialog();
      this.currentDialog = this.phoneRegistedDialog;
      this.phoneRegistedDialog.show(pageParams);
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 7:
      // Picks one of three registration dialogs by the dlgtype param: nosim and nophonenum select
      // their own dialogs, and any other value, a missing key or null params selects the third
      // one, which then gets those params as they are.
      if (pageParams != null) {
        String type = (String)pageParams.get("dlgtype");
        if ("nosim".equals(type)) {
          initNoSimRegDialog();
          this.currentDialog = this.noSimRegDialog;
          this.noSimRegDialog.show(pageParams);
          // Inside each branch only the other two registration variants are hidden; the remaining
          // dialogs are hidden after the branch for all three.
          hideDialog(this.noPhoneNumRegDialog);
          hideDialog(this.register360Dialog);
          dialogFound = true;
        } else if ("nophonenum".equals(type)) {
          initNoPhoneNumRegDialog();
          this.currentDialog = this.noPhoneNumRegDialog;
          this.noPhoneNumRegDialog.show(pageParams);
          hideDialog(this.noSimRegDialog);
          hideDialog(this.register360Dialog);
          dialogFound = true;
        }
      }
      if (!dialogFound) {
        init360RegisterDialog();
        this.currentDialog = this.register360Dialog;
        this.register360Dialog.show(pageParams);
        hideDialog(this.noSimRegDialog);
        hideDialog(this.noPhoneNumRegDialog);
      }
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 8:
      initRegWaitSmsCodeDialog();
      this.currentDialog = this.regWaitSmsCodeDialog;
      this.regWaitSmsCodeDialog.show(pageParams);
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 9:
      initFindPasswordInputDialog();
      this.currentDialog = this.findPasswordInputDialog;
      this.findPasswordInputDialog.show(pageParams);
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 10:
      initResetPwdWithSmsCodeDialog();
      this.currentDialog = this.resetPwdWithSmsCodeDialog;
      this.resetPwdWithSmsCodeDialog.show(pageParams);
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 11:
      initResetPwdWithoutSmsCodeDialog();
      this.currentDialog = this.resetPwdWithoutSmsCodeDialog;
      this.resetPwdWithoutSmsCodeDialog.show(pageParams);
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.oneKeyLoginDialog);
      this.guardianshipButton.setVisibility(View.GONE);
      break;
    case 12:
      initOneKeyLoginDialog();
      this.currentDialog = this.oneKeyLoginDialog;
      // One-key login is always shown with null params, whatever the caller passed.
      this.oneKeyLoginDialog.show(null);
      hideDialog(this.loginInputDialog);
      hideDialog(this.autoLoginProgress);
      hideDialog(this.findPasswordDialog);
      hideDialog(this.setPasswordDialog);
      hideDialog(this.phoneRegistedDialog);
      hideDialog(this.noSimRegDialog);
      hideDialog(this.noPhoneNumRegDialog);
      hideDialog(this.register360Dialog);
      hideDialog(this.regWaitSmsCodeDialog);
      hideDialog(this.findPasswordInputDialog);
      hideDialog(this.resetPwdWithSmsCodeDialog);
      hideDialog(this.resetPwdWithoutSmsCodeDialog);
      this.guardianshipButton.setVisibility(View.GONE);
    }

    // Runs for every state, including 1 and numbers without a case, so getState returns the number
    // last passed in, apart from the state-2 refreshes.
    if (needSaveStatus)
      this.currentState = state;
  }

  private void initGuardianshipTip()
  {
    // Adds a full-width bar holding a horizontally centred button to the root; later only the
    // button's visibility changes.
    this.guardianshipLayout = new LinearLayout(this.activity);
    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    // The tip sits at the bottom of the root layout.
    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    lp.addRule(RelativeLayout.BELOW, LoginViewId.MAIN_LAYOUT_ID.ordinal());

    this.guardianshipLayout.setGravity(Gravity.CENTER_HORIZONTAL);

    // Landscape gets no bottom margin, portrait gets 7dp converted to pixels for the current
    // density.
    if (this.landscape)
    {
      lp.setMargins(0, 0, 0, 0);
    } else {
      lp.setMargins(0, 0, 0, DeviceUtil.dpToPx(this.activity, 7.0F));
    }

    this.guardianshipLayout.setLayoutParams(lp);

    this.guardianshipButton = new Button(this.activity);

    this.guardianshipButton.setText(ResourceStrings.getString(StringId.login_parent_guardianship_tip));

    // The size scales with screen density but not with the user's font scale.
    this.guardianshipButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, FontSizeUtil.TIP_TEXT_SIZE);

    // Padding is 5dp top and bottom and 10dp left and right, each converted to pixels.
    int vertical = DeviceUtil.dpToPx(this.activity, 5.0F);
    int horizontal = DeviceUtil.dpToPx(this.activity, 10.0F);
    this.guardianshipButton.setPadding(horizontal, vertical, horizontal, vertical);
    this.guardianshipButton.setTextColor(-5067123);
    // Clicks go to GuardianshipClickListener, which is given this layer.
    this.guardianshipButton.setOnClickListener(new GuardianshipClickListener(this));
    this.themeHelper.setBackgroundSelector(this.guardianshipButton, -1073741803, -1073741802, -1073741802);
    this.guardianshipLayout.addView(this.guardianshipButton);
    // Added to the root before the content area, so where they overlap the centred dialogs are
    // drawn over the tip.
    this.mainLayout.addView(this.guardianshipLayout);
  }

  final void loadWebPage()
  {
    String tip = ResourceStrings.getString(StringId.network_not_connected);

    // A failed network check returns before any WebView is created.
    if (!PluginVersion.checkNetwork(this.activity, tip, this.loginSource))
    {
      LogUtil.debug("LoginLayer", "net work inavailable return");

      return;
    }

    // Each call builds a new WebView and adds it to the root; the field keeps only the latest one.
    this.webView = new WebView(this.activity);
    this.webView.getSettings().setPluginsEnabled(false);
    this.webView.getSettings().setDefaultTextEncodingName("utf-8");
    this.webView.setVerticalScrollBarEnabled(false);
    // removeJavascriptInterface exists only from Honeycomb. The guard skips the call on older
    // devices, where it would throw NoSuchMethodError.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      this.webView.removeJavascriptInterface("searchBoxJavaBridge_");
    }
    // Long clicks go to WebLongClickListener, which is given this layer.
    this.webView.setOnLongClickListener(new WebLongClickListener(this));

    WebViewUtil.loadUrl(this.webView, "http://static.example/images/index.htm");

    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    lp.weight = 1.0F;
    // Added after everything else already in the root, so it is drawn above those views.
    this.mainLayout.addView(this.webView, lp);
  }

  public AccountProxy getAccountProxy()
  {
    return this.accountProxy;
  }

  public void refreshCurrentDialog()
  {
    // Refreshes only the dialog switchState last showed; after state 0 or before any show it does
    // nothing.
    if (this.currentDialog != null)
      this.currentDialog.refresh();
  }

  public void closeLoginDropDown()
  {
    // Does nothing until the login input has been created by state 2 or state 4.
    if (this.loginInputDialog != null)
      this.loginInputDialog.closeDropDown();
  }
}
