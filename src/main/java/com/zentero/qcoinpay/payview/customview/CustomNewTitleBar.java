/*
 * Overrides the CustomTitlebar initView to build a 40dp bar aligned to the parent's top. Optional
 * left and right views are pinned to the edges and vertically centered. A logo with the OutRes
 * mobile_pwd title sits in a horizontally centered row between them, and setTitle changes only
 * that title text.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

/**
 * Function : 标题栏控件，继承自CustomTitlebar
 */
public class CustomNewTitleBar extends CustomTitlebar {

    // 中间布局：
    private LinearLayout mCenterLayout;
    // 标题
    private TextView mTitle;

    public CustomNewTitleBar(Context context, View btn_titleBar_left,
                             View btn_titleBar_right) {
        super(context, btn_titleBar_left, btn_titleBar_right);
    }

    public CustomNewTitleBar(Context context) {
        super(context);
    }

    @Override
    protected void initView(View btn_titleBar_left, View btn_titleBar_right) {
        // 初始化值
        setBackgroundDrawable(mLoadResource
                .getResourceDrawable(0x4000002F));
        setPadding(ToastUtil.dip2px(mContext, 6f), 0,
                ToastUtil.dip2px(mContext, 6f), 0);

        RelativeLayout.LayoutParams param;
        if (btn_titleBar_left != null) {
            this.btn_titleBar_left = btn_titleBar_left;
            // The passed views must already carry RelativeLayout.LayoutParams: the cast and
            // addRule act on the caller's own params object.
            param = (RelativeLayout.LayoutParams) this.btn_titleBar_left
                    .getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(this.btn_titleBar_left, param);
        }
        if (btn_titleBar_right != null) {
            this.btn_titleBar_right = btn_titleBar_right;
            param = (RelativeLayout.LayoutParams) this.btn_titleBar_right
                    .getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            addView(this.btn_titleBar_right, param);
        }

        // Logo and title share one horizontal row, so the pair stays centered as a unit whatever
        // the title's length.
        mCenterLayout = new LinearLayout(mContext);
        mCenterLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 设置图标
        ImageView logo = new ImageView(mContext);
        logo.setBackgroundDrawable(mLoadResource.getResourceDrawable(0x40000057));//直接获取
        logo.setScaleType(ScaleType.FIT_XY);
        LinearLayout.LayoutParams logo_param = new LinearLayout.LayoutParams(
                ToastUtil.dip2px(mContext, 18f),
                ToastUtil.dip2px(mContext, 18f));
        logo_param.gravity = Gravity.CENTER_VERTICAL;
        mCenterLayout.addView(logo, logo_param);
        // 设置文字
        mTitle = new TextView(mContext);
        mTitle.setGravity(Gravity.CENTER);
        mTitle.setTextSize(ToastUtil.parseSize(mContext, 16f));
        mTitle.setTextColor(Color.WHITE);
        // A single line keeps long titles from growing the fixed-height bar.
        mTitle.setSingleLine();
        mTitle.setText(OutRes.getString(
                OutRes.string.mobile_pwd));
        LinearLayout.LayoutParams title_param = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        title_param.gravity = Gravity.CENTER_VERTICAL;
        title_param.leftMargin = PPUtils.dip2px(mContext, 2f);
        mCenterLayout.addView(mTitle, title_param);
        // Matching the parent's height lets the children's vertical centering center them within
        // the bar.
        param = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        addView(mCenterLayout, param);
        // Fixes the bar at 40dp and pins it to the parent's top.
        param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                PPUtils.dip2px(mContext, 40f));
        param.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        setLayoutParams(param);
    }

    /**
     * Replaces only the text; the logo and layout set in initView stay unchanged.
     */
    @Override
    public void setTitle(String inTitle) {
        // 修改title文字
        mTitle.setText(inTitle);
    }


}
