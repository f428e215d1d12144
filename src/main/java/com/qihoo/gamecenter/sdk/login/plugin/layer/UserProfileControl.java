/*
 * Lifecycle control for the user-profile screen. On create it asks UserProfileLayer to build the
 * UI, and it forwards activity results to the profile dialog. On back it saves the profile status,
 * returns a result string through the host callback and finishes.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.content.Intent;
import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.login.plugin.FontSizeActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.profile.ProfileStatus;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

class UserProfileControl extends FontSizeActivityControl {
    final UserProfileLayer layer;

    public UserProfileControl(UserProfileLayer layer, final ActivityHost activity) {
        super(activity);
        this.layer = layer;
    }

    @Override
    public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
        super.onActivityResultControl(requestCode, resultCode, data);
        // This runs after the base handling and passes every result the activity receives on to
        // the dialog, so profileDialog must already exist from initUi.
        layer.profileDialog.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressedControl() {
        String account = layer.profileDialog.result;
        // Entered through login: no account is passed back
        if(layer.fromLogin)  account = null;
        // With no activity there is no callback target, so the default back handling runs instead.
        if (layer.activity != null) {
            // The status is stored under the account that QidStore reports, not under the dialog's
            // result string.
            ProfileStatus.save(layer.activity, QidStore.getLoginAccount(), true);
            ((CallbackActivity) layer.activity).execCallback(account);
            layer.activity.finish();
        } else {
            super.onBackPressedControl();
        }
    }

    @Override
    public void onCreateControl(final Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        layer.initUi();
    }
}
