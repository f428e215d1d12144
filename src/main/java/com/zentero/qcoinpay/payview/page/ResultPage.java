/*
 * Builds, in code, a vertical payment-result screen: a title bar, a divider image, a header with
 * an icon beside a title and an order line, an optional content text, and a back button at the
 * bottom. The constructor builds the whole view tree once. The host then attaches the root
 * returned by getView and calls setPayMode to fill in the texts. The back button ends the hosting
 * activity with result code 100, and the "pay_state" extra in the result is 700 or 800 depending
 * on UserInfo.hasMP.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.user.UserInfo;
import com.zentero.qcoinpay.utils.LayoutConfig;
import com.zentero.qcoinpay.utils.PPUtils;

public class ResultPage
{
    /**
     * Used both as the context for every view and as the activity whose result is set and which is
     * finished by the back button.
     */
    Activity mContext;

    private LinearLayout llayout_main;

    /**
     * The next three fields are kept because setPayMode fills them after construction; the other
     * views are local to initView.
     */
    private TextView tv_order;

    private TextView tv_content;

    private TextView tv_title;

    private LoadResource loadResource;

    public ResultPage(Activity context)
    {
        mContext = context;
        loadResource = LoadResource.getInstance(mContext);
        initView();
    }

    private void initView()
    {
        llayout_main = new LinearLayout(mContext);
        llayout_main.setOrientation(LinearLayout.VERTICAL);

        // The bar height is given in dip and turned into pixels by dip2px, like every other size
        // on this screen.
        CustomTitlebar bar = new CustomTitlebar(mContext, null, null);
        llayout_main.addView(bar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                PPUtils.dip2px(mContext, 48.5f)));

        ImageView iv_split = new ImageView(mContext);
        iv_split.setScaleType(ScaleType.FIT_XY);
        iv_split.setImageDrawable(loadResource
                .getResourceDrawable(1073741849));
        llayout_main.addView(iv_split, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        ImageView iv = new ImageView(mContext);
        iv.setScaleType(ScaleType.FIT_XY);
        loadResource.loadViewBackgroundDrawable(iv,
                1073741848);

        LinearLayout llayout_text = new LinearLayout(mContext);
        llayout_text.setOrientation(LinearLayout.VERTICAL);

        tv_title = new TextView(mContext);
        tv_title.setTextColor(0xff333333);
        tv_title.setTextSize(20);
        llayout_text.addView(tv_title, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tv_order = new TextView(mContext);
        tv_order.setTextColor(Color.GRAY);
        tv_order.setTextSize(14);
        llayout_text.addView(tv_order, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        LinearLayout llayout_head = new LinearLayout(mContext);
        int w = PPUtils.dip2px(mContext, 45.5f);
        // The icon is a fixed square of 45.5 dip on each side, and the title and order lines sit
        // to its right.
        llayout_head.addView(iv, new LinearLayout.LayoutParams(w, w));
        llayout_head.addView(llayout_text, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        tv_content = new TextView(mContext);
        tv_content.setTextColor(Color.GRAY);
        tv_content.setTextSize(14);

        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(16);
        tv.setTextColor(Color.WHITE);
        loadResource.loadViewBackgroundDrawable(tv, -1073741811,
                -1073741810, -1073741811);
        tv.setText(OutRes.getString(OutRes.string.result_msg_back));
        tv.setOnClickListener(new OnSingleClickListener()
        {

            @Override
            public void onSingleClick(View v)
            {
                Intent data = new Intent();
                // Comparing from the literal side means a null hasMP falls into the 800 branch
                // instead of throwing.
                if ("Y".equals(UserInfo.hasMP))
                {
                    data.putExtra("pay_state", 700);
                }
                else
                {
                    data.putExtra("pay_state", 800);
                }
                // Setting the result before finish makes sure the calling activity receives code
                // 100 together with the pay_state extra.
                mContext.setResult(100, data);

                mContext.finish();
            }
        });

        // One 20 dip margin is shared by the header and the content text, with no bottom margin,
        // so the two are spaced evenly under the divider.
        int p = PPUtils.dip2px(mContext, 20f);
        LayoutParams headParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        headParams.setMargins(p, p, p, 0);
        headParams.gravity = Gravity.CENTER_HORIZONTAL;
        llayout_main.addView(llayout_head, headParams);

        LayoutParams contentParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentParams.setMargins(p, p, p, 0);
        contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        llayout_main.addView(tv_content, contentParams);

        int space = 2;
        // The button width is the shorter window side minus 100.5 dip, 2 px and 54 dip. If dip2px
        // gave 201 and 108, then 201 + 2 + 108 = 311, and a 720 x 1280 portrait window gives a
        // button 720 - 311 = 409 px wide.
        int width = PPUtils.dip2px(mContext, 100.5f) + space
                + PPUtils.dip2px(mContext, 54f);
        // Taking the smaller dimension keeps the button the same width in landscape as in
        // portrait.
        if (LayoutConfig.getWindowWidth(mContext) > LayoutConfig
                .getWindowHeight(mContext))
        {
            width = LayoutConfig.getWindowHeight(mContext) - width;
        }
        else
        {
            width = LayoutConfig.getWindowWidth(mContext) - width;
        }

        LayoutParams backParams = new LayoutParams(width,
                PPUtils.dip2px(mContext, 40.5f));
        backParams.gravity = Gravity.CENTER_HORIZONTAL;
        backParams.topMargin = PPUtils.dip2px(mContext, 30f);
        llayout_main.addView(tv, backParams);
    }

    public LinearLayout getView()
    {
        return llayout_main;
    }

    /**
     * Must run after construction, because it writes to views that initView creates.
     */
    public void setPayMode(String orderId, boolean isFastPay)
    {
        if (isFastPay)
        {
            tv_title.setText(OutRes.getString(OutRes.string.result_msg_card_title));
            tv_content.setText(OutRes.getString(OutRes.string.result_msg_content));
            tv_content.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_title.setText(OutRes.getString(OutRes.string.result_msg_title));
            // GONE rather than INVISIBLE removes the content text's space, so the back button
            // moves up directly under the header.
            tv_content.setVisibility(View.GONE);
        }
        // The id is appended to the localized prefix by string concatenation, so a null orderId
        // shows as the text "null".
        tv_order.setText(OutRes.getString(OutRes.string.result_msg_order) + orderId);
    }
}
