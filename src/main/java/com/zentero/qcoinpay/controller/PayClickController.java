package com.zentero.qcoinpay.controller;

import android.view.View;
import android.view.ViewGroup;

/**
 * Click actions of the coin pay page and the password windows it opens. A view passed as trigger
 * was disabled by the page before the call.
 */
public interface PayClickController {

    public void clickBuy(View trigger, String payMode, String unused1, String pwd, String unused2,
            boolean isMobilePwd);

    public void clickSetMobilePwd(String qid, String qcookie, String tcookie, boolean isReset);

    public void showNewWindow(String payMode, String logName, String bindPhone, String questionId,
            String questionDesc, View trigger);

    public void showNewWindow(String payMode, String logName, View trigger);

    /**
     * @return the view the safe keyboard is put in; it must have a ViewGroup parent
     */
    public ViewGroup getRootViewGroup();

    public void goBack(String pageClassName, int code);

    public void clickSetPwd(String loginPwd, String newPwd, String questionCode, String answer);

    public void clickRequestSMSCode(String payMode, String phone);

    public void clickResetPwd(String pwd, String smsCode);

    public void clickResetPwd(String pwd, String questionId, String answer);

    public void showExitPop();
}
