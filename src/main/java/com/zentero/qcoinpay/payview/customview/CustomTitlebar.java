/*
 * Builds a title bar as a RelativeLayout with a background drawable, 8dp side padding, optional
 * caller-supplied left and right views pinned to each edge and centred vertically, and a centred
 * white single-line title between them. Only the three-argument constructor runs initView. The
 * one-argument constructor only stores the context and resource loader, so initView must run
 * before setTitle or the click setters, because those use the fields that initView fills.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.utils.PPUtils;

/**
 * Subclasses can reach every field, since all of them are protected.
 */
public class CustomTitlebar extends RelativeLayout {
    protected TextView tv_titlebar;
    protected Context mContext;
    protected LoadResource mLoadResource;
    protected View btn_titleBar_left;
    protected View btn_titleBar_right;

    public CustomTitlebar(Context context, View btnLeft, View btnRight) {
        super(context);
        mContext = context;
        mLoadResource = LoadResource.getInstance(context);
        initView(btnLeft, btnRight);
    }

    public CustomTitlebar(Context context) {
        super(context);
        mContext = context;
        mLoadResource = LoadResource.getInstance(context);
    }

    protected void initView(View btnLeft, View btnRight) {
        // title bar background
        setBackgroundDrawable(mLoadResource
                .getResourceDrawable(1073741834));

        setPadding(PPUtils.dip2px(mContext, 8), 0,
                PPUtils.dip2px(mContext, 8), 0);

        // left button
        if (btnLeft != null) {
            btn_titleBar_left = btnLeft;
            // The cast requires btnLeft to already carry RelativeLayout.LayoutParams. If the view
            // has no params, param is null and addRule throws. Any other params type fails the
            // cast.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) btn_titleBar_left
                    .getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
            param.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);

            addView(btn_titleBar_left, param);
        }
        // right button
        if (btnRight != null) {
            btn_titleBar_right = btnRight;
            // The right view needs RelativeLayout.LayoutParams already set, just like the left
            // view above.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) btn_titleBar_right
                    .getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            param.addRule(RelativeLayout.CENTER_VERTICAL,
                    RelativeLayout.TRUE);

            addView(btn_titleBar_right, param);
        }

        tv_titlebar = new TextView(mContext);
        tv_titlebar.setGravity(Gravity.CENTER);
        tv_titlebar.setTextSize(20.0f);
        tv_titlebar.setTextColor(Color.WHITE);
        tv_titlebar.setSingleLine();
        // Shows the default app title from OutRes until setTitle replaces it.
        tv_titlebar.setText(OutRes.getString(OutRes.string.app_title));
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // The title fills the whole bar, and 80dp margins on both sides keep its centred text
        // clear of the edge buttons.
        param.leftMargin = param.rightMargin = PPUtils.dip2px(mContext, 80);
        addView(tv_titlebar, param);
    }

    public void setLeftClickListener(OnSingleClickListener singleClickListener) {
        // Requires that initView received a non-null left view; otherwise btn_titleBar_left is
        // still null here.
        btn_titleBar_left.setOnClickListener(singleClickListener);
    }

    public void setRightClickListener(OnSingleClickListener singleClickListener) {
        // Requires a non-null right view from initView, for the same reason as the left listener.
        btn_titleBar_right.setOnClickListener(singleClickListener);
    }

    public void setTitle(String content) {
        tv_titlebar.setText(content);
    }
}
