/*
 * Builds a phone-number binding screen entirely in code: a title, a numeric entry field capped at
 * 11 characters, a hint line and a next-step button, stacked in a horizontally centered body
 * inside a scroll view. initContentView creates the scroll view and its middle container, then
 * configChanged maps the device orientation to portrait or landscape, and updateViewByDirection
 * rebuilds the body only when that direction differs from the stored one. Each child view is
 * created once and reused on later rebuilds, with its existing layout params adjusted and
 * re-attached. The button starts disabled, the entry field's count callback toggles it, and a
 * click passes the trimmed number to the controller, which also receives back and exit actions.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.DefaultViewPage;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.common.OutRes.string;
import com.zentero.qcoinpay.controller.BindMobileClickController;
import com.zentero.qcoinpay.payview.customview.CustomEditText;
import com.zentero.qcoinpay.payview.customview.CustomNewTitleBar;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

public class BindMobileActPage extends DefaultViewPage {
    private static final String TAG = "BindMobileActPage";
    /**
     * Receives the account-existence check, the title bar's exit and the SDK exit request; every
     * user action on this page ends in a call on it.
     */
    BindMobileClickController mController;
    /**
     * Created lazily by whichever orientation builder runs first, then emptied and refilled on
     * each rebuild.
     */
    private RelativeLayout mBodyLayout;
    /**
     * Sole child of the scroll view; updateViewByDirection empties it before each rebuild so the
     * body can be attached again.
     */
    private RelativeLayout mMiddleLayout;
    private TextView mName;
    private CustomEditText mMobile;
    private TextView mHint;
    private TextView mNext;
    private ScrollView mOutScrollView;

    public BindMobileActPage(Activity context, BindMobileClickController controller) {
        super(context);
        mController = controller;
        init();
    }

    /**
     * Strips leading and trailing whitespace from the field's text, so a field holding only spaces
     * yields an empty string; mMobile must already be built.
     */
    final String getMobile() {
        return mMobile.getText().toString().trim();
    }

    /**
     * Landscape variant: a 330dp-wide body with 15dp top and 30dp bottom padding and no side
     * padding, chaining title, field, hint and button top to bottom, with a 35dp gap above the
     * button.
     */
    private void processLandUI() {
        if (null == mBodyLayout) {
            mBodyLayout = new RelativeLayout(mContext);
            // Placeholder zero-size params exist only so later getLayoutParams calls return a
            // RelativeLayout.LayoutParams to cast and adjust; the real size is set below.
            mBodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        // A view can have only one parent, so children left from an earlier rebuild are detached
        // here; re-adding them without this would throw.
        mBodyLayout.removeAllViews();
        int padding_top = PPUtils.dip2px(mContext, 15);
        int padding_bottom = PPUtils.dip2px(mContext, 30);
        mBodyLayout.setPadding(0, padding_top, 0, padding_bottom);
        LayoutParams params = (LayoutParams) mBodyLayout.getLayoutParams();
        params.width = PPUtils.dip2px(mContext, 330);
        params.height = LayoutParams.MATCH_PARENT;
        // Centering applies within the middle container, so the fixed-width column sits in the
        // middle of the screen.
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mMiddleLayout.addView(mBodyLayout, params);

        if (null == mName) {
            mName = new TextView(mContext);
            mName.setId(PPUtils.getNextId());
            mName.setGravity(Gravity.CENTER);
            mName.setTextColor(Color.BLACK);
            mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mName.setText(OutRes.getString(string.bind_mobile));
            mName.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        LayoutParams parms = (LayoutParams) mName.getLayoutParams();
        parms.width = LayoutParams.MATCH_PARENT;
        parms.height = LayoutParams.WRAP_CONTENT;
        parms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBodyLayout.addView(mName, parms);

        if (null == mMobile) {
            mMobile = new CustomEditText(mContext);
            // The count callback below fires when the typed length first reaches or first falls
            // below this limit of 11.
            mMobile.setMaxCount(11);
            mMobile.setCountNumCallback(new CustomEditText.countnumCallback() {
                @Override
                public void fisrtMeetMax() {
                    // Typing the 11th digit enables the button; deleting one afterwards reaches
                    // the callback at the next override and disables it again.
                    updateBtnState(true);
                }
                @Override
                public void fisrtnotMeetMax() {
                    updateBtnState(false);
                }
            });

            // Restricts the soft keyboard to digits.
            mMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
            mMobile.setId(PPUtils.getNextId());
            mMobile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mMobile.setTextColor(Color.BLACK);
            mMobile.setHintTextColor(Color.LTGRAY);
            mMobile.setHint(OutRes.getString(string.enter_mobile_hint));
            mMobile.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        parms = (LayoutParams) mMobile.getLayoutParams();
        parms.width = LayoutParams.MATCH_PARENT;
        parms.height = PPUtils.dip2px(mContext, 45);
        // The same params object is reused across orientation changes, and a portrait pass sets
        // ALIGN_PARENT_TOP on it, so that rule is removed next to let BELOW position the field
        // under the title.
        parms.addRule(RelativeLayout.BELOW, mName.getId());
        parms.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        parms.topMargin = PPUtils.dip2px(mContext, 60);
        mBodyLayout.addView(mMobile, parms);

        if (null == mHint) {
            mHint = new TextView(mContext);
            mHint.setId(PPUtils.getNextId());
            mHint.setTextColor(0xff999999);
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mHint.setText(OutRes.getString(string.bind_mobile_hint1));
            mHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        parms = (LayoutParams) mHint.getLayoutParams();
        parms.width = LayoutParams.MATCH_PARENT;
        parms.height = LayoutParams.WRAP_CONTENT;
        parms.addRule(RelativeLayout.BELOW, mMobile.getId());
        parms.topMargin = PPUtils.dip2px(mContext, 10);
        mBodyLayout.addView(mHint, parms);

        if (null == mNext) {
            mNext = new TextView(mContext);

            mNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // The number sent is the trimmed field text; the button only becomes enabled
                    // once the field reports reaching its 11-character limit.
                    mController.checkAccountExist(getMobile());
                }
            });

            // The background is loaded through the inherited loadResource before the initial state
            // is applied.
            loadResource.loadViewBackgroundDrawable(mNext, -1073741736,-1073741735,-1073741767);
            // Must follow the assignment of mNext, since updateBtnState dereferences it; the
            // button starts disabled with grey text.
            updateBtnState(false);

            mNext.setId(PPUtils.getNextId());
            mNext.setGravity(Gravity.CENTER);
            mNext
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mNext.setTextColor(0xff999999);
            mNext.setText(OutRes.getString(string.next_step));
            mNext.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        parms = (LayoutParams) mNext.getLayoutParams();
        parms.width = LayoutParams.MATCH_PARENT;
        parms.height = PPUtils.dip2px(mContext, 45);
        parms.addRule(RelativeLayout.BELOW, mHint.getId());
        parms.topMargin = PPUtils.dip2px(mContext, 35);
        mBodyLayout.addView(mNext, parms);
    }

    /**
     * Portrait variant: a 360dp-wide body with 15dp padding on all sides, and a 52dp gap above the
     * button instead of 35dp.
     */
    private void processPortUI() {
        if (null == mBodyLayout) {
            mBodyLayout = new RelativeLayout(mContext);
            mBodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        mBodyLayout.removeAllViews();
        int padding_v = PPUtils.dip2px(mContext, 15);
        int padding_h = PPUtils.dip2px(mContext, 15);
        mBodyLayout.setPadding(padding_h, padding_v, padding_h, padding_v);
        LayoutParams params = (LayoutParams) mBodyLayout.getLayoutParams();
        params.width = PPUtils.dip2px(mContext, 360);
        params.height = LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mMiddleLayout.addView(mBodyLayout, params);

        if (null == mName) {
            mName = new TextView(mContext);
            mName.setId(PPUtils.getNextId());
            mName.setGravity(Gravity.CENTER);
            mName.setTextColor(Color.BLACK);
            mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mName.setText(OutRes.getString(string.bind_mobile));
            mName.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        LayoutParams parms = (LayoutParams) mName.getLayoutParams();
        parms.width = LayoutParams.MATCH_PARENT;
        parms.height = LayoutParams.WRAP_CONTENT;
        parms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBodyLayout.addView(mName, parms);

        if (null == mMobile) {
            mMobile = new CustomEditText(mContext);
            mMobile.setMaxCount(11);
            mMobile.setCountNumCallback(new CustomEditText.countnumCallback() {
                @Override
                public void fisrtMeetMax() {
                    updateBtnState(true);
                }
                @Override
                public void fisrtnotMeetMax() {
                    updateBtnState(false);
                }
            });

            mMobile.setInputType(InputType.TYPE_CLASS_NUMBER);
            mMobile.setId(PPUtils.getNextId());
            mMobile.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mMobile.setTextColor(Color.BLACK);
            mMobile.setHintTextColor(Color.LTGRAY);
            mMobile.setHint(OutRes.getString(string.enter_mobile_hint));
            mMobile.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        parms = (LayoutParams) mMobile.getLayoutParams();
        parms.width = LayoutParams.MATCH_PARENT;
        parms.height = PPUtils.dip2px(mContext, 45);
        // Unlike landscape, the field is pinned to the body's top just as the title is, so the
        // 60dp top margin is what places it beneath the title.
        parms.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        parms.topMargin = PPUtils.dip2px(mContext, 60);
        mBodyLayout.addView(mMobile, parms);

        if (null == mHint) {
            mHint = new TextView(mContext);
            mHint.setId(PPUtils.getNextId());
            mHint.setTextColor(0xff999999);
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mHint.setText(OutRes.getString(string.bind_mobile_hint1));
            mHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        parms = (LayoutParams) mHint.getLayoutParams();
        parms.width = LayoutParams.MATCH_PARENT;
        parms.height = LayoutParams.WRAP_CONTENT;
        // The hint and button keep their BELOW rules in both orientations, so they follow the
        // field wherever it is placed.
        parms.addRule(RelativeLayout.BELOW, mMobile.getId());
        parms.topMargin = PPUtils.dip2px(mContext, 10);
        mBodyLayout.addView(mHint, parms);

        if (null == mNext) {
            mNext = new TextView(mContext);

            mNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mController.checkAccountExist(getMobile());
                }
            });

            loadResource.loadViewBackgroundDrawable(mNext, -1073741736,-1073741735,-1073741767);
            updateBtnState(false);

            mNext.setId(PPUtils.getNextId());
            mNext.setGravity(Gravity.CENTER);
            mNext
                    .setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mNext.setTextColor(0xff999999);
            mNext.setText(OutRes.getString(string.next_step));
            mNext.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        parms = (LayoutParams) mNext.getLayoutParams();
        parms.width = LayoutParams.MATCH_PARENT;
        parms.height = PPUtils.dip2px(mContext, 45);
        parms.addRule(RelativeLayout.BELOW, mHint.getId());
        parms.topMargin = PPUtils.dip2px(mContext, 52);
        mBodyLayout.addView(mNext, parms);
    }

    /**
     * Accepts only the two inherited direction constants, logging an error and returning for
     * anything else. It rebuilds only when the value differs from mCurDirection: starting in
     * portrait and receiving portrait again does nothing, while switching to landscape clears the
     * middle container and runs processLandUI.
     */
    private void updateViewByDirection(String curDirection) {
        if (!(IS_PORT.equals(curDirection) || IS_LAND.equals(curDirection))) {
            LogUtil.e(TAG, "illegal param for updateViewByDirection!");
            return;
        }
        if (!curDirection.equals(mCurDirection)) {
            // Stored before building, so a repeated call with the same direction skips the
            // rebuild.
            mCurDirection = curDirection;
            // Detaches the body layout so the builder can attach it to this container again.
            mMiddleLayout.removeAllViews();
            if (IS_PORT.equals(mCurDirection)) {
                processPortUI();
            } else {
                processLandUI();
            }
        }
    }

    @Override
    public void configChanged(Configuration configuration) {
        // Requires initContentView to have created mMiddleLayout, since any rebuild adds to it.
        if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            updateViewByDirection(IS_PORT);
        } else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            updateViewByDirection(IS_LAND);
        } else {
            // Any orientation other than portrait or landscape, such as undefined, falls back to
            // the portrait layout.
            updateViewByDirection(IS_PORT);
        }
    }

    @Override
    protected void handleExitSDK() {
        // Exit handling is delegated entirely to the controller.
        mController.handleExitSDK();
    }

    @Override
    public void initContentView(RelativeLayout pageView, Configuration configuration) {
        // The scroll view fills the page so the fixed-height form can scroll when the screen is
        // shorter than the form.
        mOutScrollView = new ScrollView(mContext);
        pageView.addView(mOutScrollView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mMiddleLayout = new RelativeLayout(mContext);
        // The middle container must exist before configChanged runs below, because both
        // orientation builders attach the body to it.
        mOutScrollView.addView(mMiddleLayout, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Builds the initial layout for the starting orientation through the same path used on
        // later configuration changes.
        configChanged(configuration);
    }

    @Override
    protected CustomTitlebar initTileBar() {
        LogUtil.w(TAG, "enter initTileBar.");
        // The left-side go-back label, white text over a background loaded through loadResource,
        // sized 52 by 30 dp.
        TextView child = new TextView(mContext);
        loadResource.loadViewBackgroundDrawable(child, -1073741785, -1073741784, -1073741785);
        child.setTextColor(Color.WHITE);
        child.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToastUtil.parseSize(mContext, 14));
        child.setGravity(Gravity.CENTER);
        child.setId(PPUtils.getNextId());
        child.setText(OutRes.getString(string.goback));
        child.setLayoutParams(new LayoutParams(
                ToastUtil.dip2px(mContext, 52), ToastUtil.dip2px(mContext, 30)));
        // The label is passed as the bar's left view, with null for the remaining view argument.
        CustomNewTitleBar titleBar = new CustomNewTitleBar(mContext, child, null);
        titleBar.setId(PPUtils.getNextId());
        titleBar.setLeftClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Hides the soft keyboard first, then asks the controller to exit, so the keyboard
                // is not left open when the page closes.
                PPUtils.hideInputNotAlways(mContext);
                mController.exit();
            }
        });
        return titleBar;
    }

    /**
     * Enabled shows white text; disabled shows the same grey 0xff999999 used by the hint. It is
     * called from the field's count callback and once when the button is created, so it must not
     * run before mNext exists.
     */
    public void updateBtnState(boolean flag) {
        if (flag) {
            mNext.setEnabled(true);
            mNext.setTextColor(Color.WHITE);
        } else {
            mNext.setEnabled(false);
            mNext.setTextColor(0xff999999);
        }
    }
}
