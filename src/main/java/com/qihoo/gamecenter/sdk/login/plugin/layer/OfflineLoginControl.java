/*
 * Finishes an offline login without showing any UI. Once the host's control is created, a posted
 * task builds a JSON result and, unless the call is excluded, marks the login as offline in
 * QidStore. It then hands the result to the host callback and closes the activity. The layer's
 * intent, stored by OfflineLoginLayer.run before this control is built, decides which result is
 * sent.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import com.qihoo.gamecenter.sdk.common.ActivityHost;
import com.qihoo.gamecenter.sdk.common.CallbackActivity;
import com.qihoo.gamecenter.sdk.common.utils.ResultUtil;
import com.qihoo.gamecenter.sdk.login.plugin.FontSizeActivityControl;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

class OfflineLoginControl extends FontSizeActivityControl {
    final OfflineLoginLayer layer;
    Activity activity;

    public OfflineLoginControl(OfflineLoginLayer layer, final ActivityHost host) {
        super(host);
        this.layer = layer;
        // The same host object is kept as an Activity, so construction fails if the host is not an
        // Activity; finishWithResult later casts it to CallbackActivity as well.
        this.activity = (Activity) host;
    }

    /**
     * By default, reports offline mode with errno 1 and sets the offline flag. Function code 258
     * instead gets the ResultUtil error result, and the flag stays unset.
     */
    final void finishWithResult() {
        boolean setOffline = true;
        String result = "{\"data\":{\"mode\":\"offline\", \"state\":\"test_state111\",\"code\":\"\"},\"errno\":1}";

        // A null intent keeps the offline default, and so does a missing function_code extra,
        // which reads as -1.
        if(layer.intent != null){
            int functionCode = layer.intent.getIntExtra("function_code", -1);
            if(258 == functionCode){
                result = ResultUtil.build(0, "not support in offline mode", null);
                setOffline = false;
            }
        }

        if(setOffline){
            QidStore.setOfflineLogin(true);
        }
        ((CallbackActivity) activity).execCallback(result);
        activity.finish();
    }

    @Override
    public void onCreateControl(final Bundle savedInstanceState) {
        LogUtil.info("Plugin.OfflineLoginControl","onCreateControl Entry!");
        super.onCreateControl(savedInstanceState);
        // Posting with zero delay defers finishWithResult until after onCreateControl has
        // returned, so the activity is finished outside its own creation step.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finishWithResult();
            }
        }, 0);
    }
}
