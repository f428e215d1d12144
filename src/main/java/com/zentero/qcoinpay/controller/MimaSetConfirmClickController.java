package com.zentero.qcoinpay.controller;

/**
 * Click actions of the page that takes the new mobile pay password a second time.
 */
public interface MimaSetConfirmClickController {

    public void clickSetMobilePwd(String sec, String md5);

    public void exit();

    public void handleExitSDK();
}
