package com.zentero.qcoinpay.controller;

/**
 * Click actions of the page that takes a new mobile pay password.
 */
public interface MimaSetClickController {

    public void gotoConfirmMobilePwd(String sec);

    public void exit();

    public void handleExitSDK();
}
