/*
 * Handles a prefetch request by clearing PayManager's state and then starting a PrefetchLoader,
 * whose completion goes to a PrefetchCallback holding this dispatcher.
 */
package com.qihoo.gamecenter.sdk.pay.modules;

import android.content.Context;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.common.FunctionAction;
import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.pay.data.PayManager;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;
import com.qihoo.gamecenter.sdk.support.prefetch.PrefetchLoader;

/** 预加载处理 */
public class PrefetchDispatcher implements FunctionAction {


    @Override
    public void execute(Context context, Intent intent, IDispatcherCallback callback) {
        LogUtil.debug("Prefetch", "begin prefetch task... ");
        // The reset comes first so the loader starts from empty pay data.
        PayManager.reset();
        new PrefetchLoader().load(context, null, new PrefetchCallback(this));
    }

}
