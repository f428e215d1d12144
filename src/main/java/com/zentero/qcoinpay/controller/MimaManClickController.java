/*
 * Declares the actions a page hands to its controller: the mobile pwd flows, exit handling, and
 * showing or dismissing the dialog for a MimaManActPage overlay state.
 */
package com.zentero.qcoinpay.controller;

import com.zentero.qcoinpay.payview.page.MimaManActPage;

public interface MimaManClickController {

    public void forgetMobilePwd();

    public void closeMobilePwd(String secText);

    public void gotoSetMobilePwd();

    public void closeMobilePwdQuery();

    public void exit();

    public void handleExitSDK();

    public void showMobilePwdDialog(MimaManActPage.MobilePwdOverlayState mobilePwdOverlay, String tip);

    public void dismissMobilePwdDialog();
}
