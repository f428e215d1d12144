/*
 * Shows a 220dp panel centered in a RelativeLayout parent, with a message over a single confirm
 * button. The message starts as the OutRes set_pwd_outoftime string and can be replaced through
 * setContent. The button does nothing until setBtnClickListener attaches a listener.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.utils.PPUtils;

public class CustomNewDialog extends LinearLayout {

    // 控件
    private TextView mFailTip, mBtn;
    // 变量尺寸
    private int mTopPadding, mBottomPadding;
    // 布局参数：
    private RelativeLayout.LayoutParams mSelfParam;
    private Context mContext;
    private LoadResource loadResource;

    /**
     * @param context
     */
    public CustomNewDialog(Context context) {
        super(context);
        mContext = context;
        loadResource = LoadResource.getInstance(mContext);
        initView();
    }

    /**
     * 初始化自身param和padding
     */
    private void initParam() {
        mTopPadding = PPUtils.dip2px(mContext, 45f);
        mBottomPadding = PPUtils.dip2px(mContext, 15f);
        // 初始化
        setOrientation(VERTICAL);
        loadResource.loadViewBackgroundDrawable(this,
                0xC000002C);
        setPadding(0, mTopPadding, 0, mBottomPadding);
        // Horizontal gravity centers the 190dp button, which is narrower than the 220dp panel,
        // while the text spans the full width.
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Typed as RelativeLayout params, so the centering rule only applies when the panel is
        // added to a RelativeLayout.
        mSelfParam = new RelativeLayout.LayoutParams(
                PPUtils.dip2px(mContext, 220f),
                LayoutParams.WRAP_CONTENT);
        mSelfParam.addRule(RelativeLayout.CENTER_IN_PARENT,
                RelativeLayout.TRUE);
        setLayoutParams(mSelfParam);
    }

    private void initView() {
        //初始化样式
        initParam();
        // 设置文字
        if (mFailTip == null) {
            mFailTip = new TextView(mContext);
            mFailTip.setGravity(Gravity.CENTER);
            mFailTip.setTextColor(0xff000000);
            mFailTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            mFailTip.setText(OutRes.getString(
                    OutRes.string.set_pwd_outoftime));
            LayoutParams param = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            addView(mFailTip, param);
        }
        // 设置确定按钮
        if (mBtn == null) {
            mBtn = new TextView(mContext);
            mBtn.setGravity(Gravity.CENTER);
            mBtn.setTextColor(0xffffffff);
            mBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            mBtn.setText(OutRes.getString(
                    OutRes.string.confirm));
            loadResource.loadViewBackgroundDrawable(
                    mBtn, 0xC000005A, 0xC000005B,
                    0xC000005A);
            LayoutParams param = new LayoutParams(
                    PPUtils.dip2px(mContext, 190f),
                    PPUtils.dip2px(mContext, 41f));
            // A 41dp top margin separates the button from the message above it.
            param.topMargin = PPUtils.dip2px(mContext, 41f);
            addView(mBtn, param);
        }
    }

    /**
     * 设置按钮事件
     *
     * @param listener
     */
    public void setBtnClickListener(OnSingleClickListener listener) {
        // A null listener is ignored and leaves any earlier listener in place.
        if (mBtn == null || listener == null) {
            return;
        }
        mBtn.setOnClickListener(listener);
        // Each call gives the button a fresh generated id.
        mBtn.setId(PPUtils.getNextId());
    }

    public void setContent(String msgContent) {
        mFailTip.setText(msgContent);
    }
}
