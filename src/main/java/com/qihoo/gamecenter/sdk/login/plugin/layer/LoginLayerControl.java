/*
 * Routes the login activity's results, back key and lifecycle callbacks to the shared LoginLayer
 * host. Each override first calls the superclass and then works on host fields: state, intent,
 * webView, dialogs and accountProxy. Request 102 either relaunches this activity for request 103
 * or passes the login name, password and type to state 2. Request 103 always passes those values
 * to state 2. The created flag links onCreate to the first onResume, so the account service is
 * connected once at creation and again on later resumes in state 1.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.utils.ImageUtils;
import com.qihoo.gamecenter.sdk.login.plugin.FontSizeActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.ResultCodes;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import java.util.HashMap;

class LoginLayerControl extends FontSizeActivityControl {

    public LoginLayerControl(LoginLayer host, ActivityHost activity) {
        super(activity);
        this.host = host;
    }

    private final LoginLayer host;

    @Override
    public void onActivityResultControl(int requestCode, int resultCode, Intent intent) {
        // The current dialog is refreshed before the null check, so a result with no intent still
        // refreshes the page.
        super.onActivityResultControl(requestCode, resultCode, intent);
        LogUtil.debug("LoginLayer", "requestCode=" + requestCode + " resultCode=" + resultCode);
        switch(requestCode) {
            case 102:
                host.refreshCurrentDialog();
                if(intent == null)
                    return;

                // Result code 102 relaunches, 101 logs in with the returned credentials, and any
                // other code only refreshes.
                if(resultCode == 102) {
                    relaunchForResult(intent);
                } else if(resultCode == 101) {
                    String name = intent.getStringExtra("login_name");
                    String password = intent.getStringExtra("login_pwd");
                    String type = intent.getStringExtra("login_type");
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("login_name", name);
                    params.put("login_pwd", password);
                    params.put("login_type", type);
                    host.switchState(2, params);
                    // Hides the soft keyboard and resizes the window for the login view that is
                    // now showing.
                    host.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                }
                return;

            // Request code 103 is the one used by relaunchForResult. The result is handled
            // whatever its result code, as long as an intent is present.
            case 103:
                host.refreshCurrentDialog();
                if(intent == null)
                    return;

                String name = intent.getStringExtra("login_name");
                String password = intent.getStringExtra("login_pwd");
                String type = intent.getStringExtra("login_type");
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("login_name", name);
                params.put("login_pwd", password);
                params.put("login_type", type);
                host.switchState(2, params);
                host.activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                break;
        }
    }

    @Override
    public void onBackPressedControl() {
        // Only the default branch sets this, so the superclass back handling runs only for
        // unlisted states or a missing login dialog.
        boolean finish = false;
        LogUtil.debug("LoginLayer", "mWebView is " + host.webView);
        // An open web view is closed before any state handling. A pending proxy task is cancelled
        // before the view is destroyed.
        if(host.webView != null){
            //从webview返回
            host.mainLayout.removeView(host.webView);

            boolean hasPendingTask = host.accountProxy.hasPendingTask();
            if(hasPendingTask){
                host.accountProxy.cancelPendingTask();
            }
            host.webView.removeAllViews();
            host.webView.destroy();
            // Clearing the reference lets the next back press reach the state switch.
            host.webView = null;
        } else
            switch (host.getState()) {
                // Reports CANCEL to the caller, delivers the account result and closes the
                // activity.
                case 1: {
                    CallbackActivity callbackActivity = (CallbackActivity)host.activity;
                    callbackActivity.execCallback(ResultCodes.CANCEL);
                    host.onAccountResult(host.activity);
                    host.activity.finish();
                    break;
                }
                case 2:
                case 12:
                    // The dialog handles the key first, and the page closes only if the dialog
                    // does not consume it. A null dialog falls through to default.
                    if(host.loginInputDialog != null) {
                        //对话框未处理返回键时关闭页面
                        if(!host.loginInputDialog.onBackPressed()) {
                            CallbackActivity callbackActivity = (CallbackActivity)host.activity;
                            callbackActivity.execCallback(ResultCodes.CANCEL);
                            host.onAccountResult(host.activity);
                            host.activity.finish();
                        }
                        break;
                    }
                    //对话框为空时按默认处理
                default:
                    finish = true;
                    break;
                case 3:
                    host.switchState(2, null);
                    break;
                case 4:
                    //不做任何处理
                    break;
                case 5:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                    host.switchState(2, null);
                    break;
                // Steps back inside the registered-phone dialog. Nothing happens if that dialog is
                // null.
                case 6:
                    if(host.phoneRegistedDialog != null) {
                        host.phoneRegistedDialog.goBack();
                    }
                    break;
            }
        if(finish) {
            super.onBackPressedControl();
        }
    }

    @Override
    public void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        LogUtil.debug("LoginLayer", "onCreateControl COST=" + (System.currentTimeMillis() - host.startTime));
        //背景图有效时加载背景图片
        boolean needBlur = !host.intent.getBooleanExtra("ui_bg_invalid", false);
        if(needBlur)
            ImageUtils.loadBackground(host.intent.getStringExtra("ui_background_pictrue"));

        host.showLoginView();
        host.connectAccountService();
        // Marks creation so the onResume that follows does not connect a second time.
        created = true;
    }

    @Override
    public void onDestroyControl() {
        super.onDestroyControl();
        LogUtil.debug("LoginLayer", "onDestroyControl");
        //清掉绑定标记
        host.clearBindTarget();
    }

    @Override
    public void onPauseControl() {
        LogUtil.debug("LoginLayer", "onPauseControl");
        super.onPauseControl();
    }

    private boolean created;
    @Override
    public void onResumeControl() {
        super.onResumeControl();
        LogUtil.debug("LoginLayer", "onResumeControl");
        // Trace: onCreate sets created to true, and the first onResume in state 1 skips connecting
        // and resets created to false. A later onResume in state 1 then reconnects.
        if(host.getState() == 1) {
            if(!created) {
                host.connectAccountService();
            }
        }
        if(created)
            created = false;
    }

    /**
     * 以当前Activity重新启动并等待结果
     * @param intent
     */
    private void relaunchForResult(Intent intent){
        // The incoming intent is cloned and the host's extras are copied onto it. Where keys
        // match, the host values replace the returned ones.
        Intent relaunch = (Intent)intent.clone();
        relaunch.putExtras(host.intent.getExtras());
        relaunch.setClass(host.activity, host.activity.getClass());
        // Points the copy back at this activity class with function code 260, so the same screen
        // reopens inside the SDK flow.
        relaunch.putExtra("function_code", 260);
        relaunch.putExtra("is_in_sdk_call", true);
        // The result arrives as request 103 in onActivityResultControl.
        host.activity.startActivityForResult(relaunch, 103);
    }
}
