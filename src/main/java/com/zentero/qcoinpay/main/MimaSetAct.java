package com.zentero.qcoinpay.main;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zentero.qcoinpay.ActView;
import com.zentero.qcoinpay.RootActivity;

public class MimaSetAct implements ActView {

    RootActivity mContainer;

    public MimaSetAct(RootActivity container) {
        this.mContainer = container;
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public void onConfigurationChanged(Configuration config) {
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }
}
