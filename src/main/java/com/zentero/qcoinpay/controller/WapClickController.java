package com.zentero.qcoinpay.controller;

/**
 * Click actions of the web page.
 */
public interface WapClickController {

    public void goback();
}
