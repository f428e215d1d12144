/*
 * Handles the result of binding the assistant service and moves the host LoginLayer into state 2.
 * It sets a bind_target mark on the host intent when the proxy reports an assistant service, and
 * removes that mark when asked.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import com.qihoo.gamecenter.sdk.login.plugin.account.BindCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

/**
 * 绑定助手服务的结果回调
 *
 */
class LoginLayerBindCallback implements BindCallback
{
    public LoginLayerBindCallback(LoginLayer host) {
        this.host = host;
    }

    private final LoginLayer host;

    /**
     * 根据助手服务是否可用切换到登录页面
     */
    @Override
    public void onBindResult(boolean ret) {
        if (host.accountProxy.getAssistantService() != null) {
            //显示登录页面
            host.switchState(2, 2, null);
            // Set after the state switch, and removed again by clearBindTarget.
            host.intent.putExtra("bind_target", 1);
        } else {
            LogUtil.debug("LoginLayer", "无法绑定助手服务，将使用SDK登录注册。");
            host.switchState(2, 1, null);
        }
    }

    /**
     * 清除bind标记
     */
    @Override
    public void clearBindTarget() {
        host.intent.removeExtra("bind_target");
    }
}
