package com.zentero.qcoinpay.controller;

/**
 * Click actions of the page that tells the mobile pay password is set.
 */
public interface MimaSetResultClickController {

    public void exit();

    public void handleExitSDK();
}
