/*
 * Drives the account-setting screen for a host activity, using the content view and intent held by
 * its owning controller. On create it merges any saved state into the owner's intent, builds the
 * main content view from that intent and makes it the activity's content. Later callbacks use that
 * view, so onCreateControl must run before them. Back presses go to the view first, resume
 * refreshes it, and a new intent with one of two action codes closes open toasts and dialogs and
 * restarts the activity with that intent.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.BaseActivityControl;
import com.qihoo.gamecenter.sdk.pay.accountsetting.view.AccountSettingMainContentView;
import com.qihoo.gamecenter.sdk.pay.component.PayDialog;
import com.qihoo.gamecenter.sdk.pay.component.ToastHelper;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

class AccountSettingActivityControl extends BaseActivityControl {

    final AccountSettingController owner;

    public AccountSettingActivityControl(AccountSettingController owner,
                                         ActivityHost proxyActivity) {
        super(proxyActivity);
        this.owner = owner;
    }

    /** 处理Activity返回结果 */
    public void onActivityResultControl(int requestCode, int resultCode,
                                        Intent data) {
        super.onActivityResultControl(requestCode, resultCode, data);
        LogUtil.debug("Account", "onActivityResult");
    }

    /** 处理KEYCODE_BACK键事件 */
    public void onBackPressedControl() {
        // The default back handling runs only when the content view reports that it did not
        // consume the press.
        if (!owner.contentView.handleBackPressed()) {
            super.onBackPressedControl();
        }
    }

    public void onCreateControl(Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        if (savedInstanceState != null) {
            // Saved extras overwrite intent extras of the same name, so the rebuilt view sees the
            // state from before recreation.
            owner.intent.putExtras(savedInstanceState);
        }
        owner.contentView = new AccountSettingMainContentView(owner.activity, owner.intent);
        owner.activity.setContentView(owner.contentView);
    }

    public void onDestroyControl() {
        super.onDestroyControl();
    }

    /** 处理新Intent, 登录失效时关闭弹窗并重新启动 */
    public void onNewIntentControl(Intent intent) {
        super.onNewIntentControl(intent);
        if (intent != null) {
            int actionCode = intent.getIntExtra("action_code", -1);
            if (actionCode == 4010201 || actionCode == 4009911) {
                ToastHelper.INSTANCE.dismiss();
                if (PayDialog.getCurrent() != null) {
                    PayDialog.getCurrent().dismiss();
                }
                // The current instance is finished before the new intent is started, so the
                // restarted screen does not sit on top of this one.
                owner.activity.finish();
                owner.activity.startActivity(intent);
            }
        }
    }

    public void onPauseControl() {
        super.onPauseControl();
    }

    public void onResumeControl() {
        // The view is refreshed before the base resume; it is only set by onCreateControl.
        owner.contentView.refresh();
        super.onResumeControl();
    }

}
