package com.zentero.qcoinpay.controller;

/**
 * Click actions of the SMS-code page.
 */
public interface BindMobileSmsClickController {

    public void clickRequestSMSCode(String mobile);

    public void clickVerifySMSCode(String code);

    public void exit();

    public void handleExitSDK();
}
