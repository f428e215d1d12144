package com.zentero.qcoinpay.payview.page;

import android.widget.RelativeLayout;

import com.zentero.qcoinpay.RootActivity;
import com.zentero.qcoinpay.RootViewPage;
import com.zentero.qcoinpay.controller.BlankController;

/**
 * An empty page: only the loading layer shows while the driver asks the server where to go.
 */
public class BlankActPage extends RootViewPage {

    BlankController mController;

    public BlankActPage(RootActivity activity, BlankController controller) {
        super(activity);
        mController = controller;
        init();
    }

    @Override
    protected void initView(RelativeLayout parent) {
    }
}
