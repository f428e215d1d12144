/*
 * Lifecycle control for rapid registration: on create it asks RegisterLayer to build the form and
 * then show it, and back presses reach the form before the default handling.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.os.Bundle;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.login.plugin.FontSizeActivityControl;

class RegisterControl extends FontSizeActivityControl {
    final RegisterLayer layer;

    public RegisterControl(RegisterLayer layer, final ActivityHost activity) {
        super(activity);
        this.layer = layer;
    }

    @Override
    public void onBackPressedControl() {
        // This relies on onCreateControl having already set layer.mainLayout.
        if (!layer.mainLayout.handleBackPressed()) {
            super.onBackPressedControl();
        }
    }

    @Override
    public void onCreateControl(final Bundle savedInstanceState) {
        super.onCreateControl(savedInstanceState);
        // The order matters: showMainLayout puts mainLayout into a scroll view, so the form must
        // exist first.
        layer.createMainLayout();
        layer.showMainLayout();
    }

    @Override
    public void onDestroyControl() {
        super.onDestroyControl();
    }

    @Override
    public void onPauseControl() {
        super.onPauseControl();
    }
}
