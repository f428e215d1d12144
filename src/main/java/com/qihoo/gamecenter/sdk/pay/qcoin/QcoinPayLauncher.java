/*
 * Starts a Qcoin payment in two steps: startPay sends a TokenRequest with a TokenCallback bound to
 * this launcher, and launchQcoin opens QcoinActivity for result with request code 2. The launch
 * passes a load folder, the token and the secret key on a copy of the caller's intent.
 */
package com.qihoo.gamecenter.sdk.pay.qcoin;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.SdkPathUtil;
import com.qihoo.gamecenter.sdk.pay.PayCallback;
import com.qihoo.gamecenter.sdk.pay.request.TokenRequest;
import com.zentero.qcoinpay.QcoinActivity;

import java.io.File;

public class QcoinPayLauncher {
    private Activity activity;
    PayCallback callback;
    private Intent intent;

    public QcoinPayLauncher(Activity activity, Intent intent, PayCallback callback) {
        this.intent = intent;
        this.activity = activity;
        this.callback = callback;
    }

    final void launchQcoin(String token, String seckey) {
        // Cloning leaves the stored intent unchanged, so it can be launched again.
        Intent i = (Intent) this.intent.clone();
        i.setClass(this.activity, QcoinActivity.class);
        // "260" is a folder inside the base folder.
        i.putExtra("basefolder_load", SdkPathUtil.getBaseFolder(this.activity) + File.separator + "260");
        i.putExtra("token", token);
        i.putExtra("seckey", seckey);
        this.activity.startActivityForResult(i, 2);
    }

    public void startPay() {
        // fetch the token first, the callback then launches the Qcoin activity
        new TokenRequest(this.activity, this.intent).request(new TokenCallback(this));
    }
}
