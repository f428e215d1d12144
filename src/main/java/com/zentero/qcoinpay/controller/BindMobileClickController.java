package com.zentero.qcoinpay.controller;

/**
 * Click actions of the bind-mobile page.
 */
public interface BindMobileClickController {

    public void checkAccountExist(String mobile);

    public void exit();

    public void handleExitSDK();
}
