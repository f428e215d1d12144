/*
 * Builds a panel that shows the order's product name after a grey label. getDealInfoView creates
 * the views and stores the name view in tv_name, so it must run before setInfo. Each call to it
 * builds a new panel and replaces the stored views.
 */
package com.zentero.qcoinpay.payview.mainpage;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.json.models.OrderModel;

public class ModuleDealInfo {
    private Activity mContext;
    private LinearLayout llayout_main;
    private LinearLayout llayout_product;
    private TextView tv_name;

    public ModuleDealInfo(Activity context) {
        super();
        mContext = context;
    }

    public void setInfo(OrderModel info) {
        // Fails if getDealInfoView has not yet created tv_name.
        tv_name.setText(info.product_name);
    }

    public LinearLayout getDealInfoView() {
        llayout_main = new LinearLayout(mContext);
        LoadResource loadResource = LoadResource.getInstance(mContext);
        // panel background
        llayout_main.setBackgroundDrawable(loadResource
                .getResourceDrawable(1073741827));

        llayout_product = new LinearLayout(mContext);

        TextView tv_label = new TextView(mContext);
        tv_label.setTextSize(16f);
        tv_label.setText(OutRes.getString(OutRes.string.tip_product));
        tv_label.setTextColor(Color.GRAY);

        tv_name = new TextView(mContext);
        tv_name.setTextSize(16f);
        tv_name.setTextColor(0xff333333);
        // Single-line, so a long product name does not wrap into a second line.
        tv_name.setSingleLine();

        llayout_product.addView(tv_label);
        llayout_product.addView(tv_name);

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // Centres the label-and-name row vertically within the panel.
        layoutParams.gravity = Gravity.CENTER_VERTICAL;

        llayout_main.addView(llayout_product, layoutParams);

        return llayout_main;
    }
}
