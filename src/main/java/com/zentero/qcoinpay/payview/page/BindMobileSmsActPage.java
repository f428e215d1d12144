/*
 * Builds and drives an SMS verification step for binding a mobile number. The form has a title, a
 * line naming the number the code goes to, a numeric code field beside a get-code button, and a
 * Next button. Each view is created once and re-attached with new sizes whenever the orientation
 * changes, via configChanged, updateViewByDirection and one of the two process methods. Clicks go
 * to the BindMobileSmsClickController. SMS request events arriving through
 * RequestSMSCode.AfterRequestSMSCode are forwarded to a RequestSMSCodeUtil built in the
 * constructor. Next stays disabled until the code field's count callback switches it on.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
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
import com.zentero.qcoinpay.controller.BindMobileSmsClickController;
import com.zentero.qcoinpay.paymodel.RequestSMSCode;
import com.zentero.qcoinpay.payview.customview.CustomEditText;
import com.zentero.qcoinpay.payview.customview.CustomEditText.countnumCallback;
import com.zentero.qcoinpay.payview.customview.CustomNewTitleBar;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.RequestSMSCodeUtil;
import com.zentero.qcoinpay.utils.ToastUtil;

/**
 * Implementing the callback interface lets this page be registered as the SMS listener itself.
 * Each of those callbacks only forwards to mRequestSMSCodeUtil.
 */
public class BindMobileSmsActPage extends DefaultViewPage implements RequestSMSCode.AfterRequestSMSCode {

    /**
     * Stays null when mMobile is null, or when construction in initSendSMSCodeUtil throws. Every
     * forwarding method below checks for null, so in those cases SMS events, requestSMSAuto and
     * setIdentifyLength have no effect.
     */
    RequestSMSCodeUtil mRequestSMSCodeUtil;
    private static final String TAG = BindMobileSmsActPage.class.getSimpleName();
    private TextView mName;
    private TextView mHint;
    private TextView mGetCode;
    private TextView mNext;
    private ScrollView mOutScrollView;

    private RelativeLayout mMiddleLayout;
    private RelativeLayout mBodyLayout;
    /**
     * Row holding mConfirmCode on the left and mGetCode across the rest. Its id is the anchor that
     * Next is placed below.
     */
    RelativeLayout mCCodeLayout;
    CustomEditText mConfirmCode;
    private String mMobileHint;
    /**
     * The number the code is requested for. It is appended to the hint text and passed to
     * clickRequestSMSCode. When it is null, no RequestSMSCodeUtil is made.
     */
    String mMobile;
    BindMobileSmsClickController mController;

    /**
     * The fields are set before init() runs, so anything reached from init() sees the controller,
     * number and hint. The util is created afterwards and receives mConfirmCode, mHint and
     * mGetCode as they stand at that moment; views created only later are not the ones it holds.
     */
    public BindMobileSmsActPage(Activity context, BindMobileSmsClickController controller, String mobile, String mobile_hint) {
        super(context);
        mController = controller;
        mMobile = mobile;
        mMobileHint = mobile_hint;
        init();
        if (mMobile != null) {
            initSendSMSCodeUtil();
        }
    }

    /**
     * Creates the util at most once and wires it to the code field, hint view and get-code view.
     * Any exception is printed and swallowed, which leaves mRequestSMSCodeUtil null and turns the
     * forwarding methods into no-ops.
     */
    private void initSendSMSCodeUtil() {
        if (mRequestSMSCodeUtil == null) {
            LogUtil.w(TAG, "init SendSMSCodeUtil.");
            try {
                mRequestSMSCodeUtil = new RequestSMSCodeUtil(mConfirmCode,
                        mHint, mGetCode);
                // get code click listener
                mRequestSMSCodeUtil.setGetIdentifyClickListener(new OnSingleClickListener() {
                    @Override
                    public void onSingleClick(View v) {
                        // The controller is asked to send the code to mMobile first. Right after
                        // that hand-off, the util is told to make the get-code button unclickable.
                        mController.clickRequestSMSCode(mMobile);
                        mRequestSMSCodeUtil.set_identify_nocan_click();
                    }
                });
                mRequestSMSCodeUtil.setBindPhoneTip(mMobileHint);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Lays out the landscape form as a 330dp wide body centred in mMiddleLayout, with 15dp top and
     * 30dp bottom padding. Each child is created on first use and reused afterwards, so anything
     * set only at creation (text, colours, text size, listeners) keeps the values of whichever
     * orientation built it first. Only layout params are reapplied here. Expects mMiddleLayout to
     * have been emptied beforehand, as updateViewByDirection does.
     */
    private void processLandUI() {
        // body layout
        if (null == mBodyLayout) {
            mBodyLayout = new RelativeLayout(mContext);
            mBodyLayout.setLayoutParams(new LayoutParams(0, 0));
        }
        // Detaching the old children is required because Android refuses to add a view that still
        // has a parent. mName, mHint and mNext are re-added below.
        mBodyLayout.removeAllViews();
        int landTopPadding = PPUtils.dip2px(mContext, 15);
        int landBottomPadding = PPUtils.dip2px(mContext, 30);
        mBodyLayout.setPadding(0, landTopPadding, 0, landBottomPadding);

        // The same LayoutParams object is edited on every rebuild. Rules added in one orientation
        // therefore stay on it unless they are explicitly removed.
        LayoutParams params = (LayoutParams) mBodyLayout.getLayoutParams();
        params.width = PPUtils.dip2px(mContext, 330);
        params.height = LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mMiddleLayout.addView(mBodyLayout, params);

        // ////////////////////////////////////////////////////////////////////////////////////////////////
        // 请输入手机验证码
        if (mName == null) {
            mName = new TextView(mContext);
            mName.setId(PPUtils.getNextId());
            mName.setGravity(Gravity.CENTER);
            mName.setTextColor(0xff000000);
            mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mName.setText(OutRes.getString(OutRes.string.enter_ccode));
            mName.setLayoutParams(new LayoutParams(0, 0));
        }
        params = (LayoutParams) mName.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBodyLayout.addView(mName, params);

        // ///////////////////////////////////////////////////////////////////////////////////////////
        // 验证码将发送至手机号

        if (mHint == null) {
            mHint = new TextView(mContext);
            mHint.setId(PPUtils.getNextId());
            mHint.setTextColor(0xff999999);
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mHint.setText(OutRes.getString(OutRes.string.identify_will_send) + mMobile);
            mHint.setLayoutParams(new LayoutParams(0, 0));
        }
        params = (LayoutParams) mHint.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.BELOW, mName.getId());
        // A portrait build may have left ALIGN_PARENT_TOP on these params. Removing it lets BELOW
        // place the hint 59dp under the title.
        params.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.topMargin = PPUtils.dip2px(mContext, 59);
        mBodyLayout.addView(mHint, params);

        if (mCCodeLayout == null) {
            mCCodeLayout = new RelativeLayout(mContext);
            mCCodeLayout.setId(PPUtils.getNextId());
            mCCodeLayout.setLayoutParams(new LayoutParams(0, 0));
        }
        // Emptied for the same reason as the body, because mConfirmCode and mGetCode are re-added
        // to this row on every rebuild.
        mCCodeLayout.removeAllViews();
        params = (LayoutParams) mCCodeLayout.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.BELOW, mHint.getId());
        params.topMargin = PPUtils.dip2px(mContext, 10);
        mBodyLayout.addView(mCCodeLayout, params);

        if (mConfirmCode == null) {
            mConfirmCode = new CustomEditText(mContext);
            // Default limit of six digits. setMaxLength can replace or clear it later.
            mConfirmCode.setMaxCount(6);
            // CustomEditText reports through these two callbacks, and they switch Next on or off.
            // They call updateBtnState, which touches mNext, and mNext is only built further down
            // in this method.
            mConfirmCode.setCountNumCallback(new countnumCallback() {

                @Override
                public void fisrtMeetMax() {
                    updateBtnState(true);
                }

                @Override
                public void fisrtnotMeetMax() {
                    updateBtnState(false);
                }
            });
            mConfirmCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            mConfirmCode.setId(PPUtils.getNextId());
            mConfirmCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mConfirmCode.setTextColor(0xff000000);
            mConfirmCode.setHintTextColor(0xffcccccc);
            mConfirmCode.setHint(OutRes.getString(OutRes.string.enter_identify));
            mConfirmCode.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }

        params = (LayoutParams) mConfirmCode.getLayoutParams();
        // The field takes 185dp. mGetCode fills the rest of the row after a 5dp gap. In landscape
        // the row is 330dp wide, so the button gets about 330 − 185 − 5 = 140dp. Portrait gives
        // the same 140dp, because its 360dp body loses 30dp to padding.
        params.width = PPUtils.dip2px(mContext, 185);
        params.height = PPUtils.dip2px(mContext, 45);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mCCodeLayout.addView(mConfirmCode, params);

        // ///////////////////////////////////////////////////////////////////////////////////////////////
        // 获取验证码
        if (mGetCode == null) {
            mGetCode = new TextView(mContext);
            loadResource
                    .loadViewBackgroundDrawable(mGetCode, -1073741767,
                            -1073741766, -1073741767);
            mGetCode.setGravity(Gravity.CENTER);
            mGetCode.setTextColor(0xff999999);
            mGetCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mGetCode.setText(OutRes.getString(OutRes.string.get_identify));
            mGetCode.setLayoutParams(new LayoutParams(0, 0));
        }
        params = (LayoutParams) mGetCode.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = PPUtils.dip2px(mContext, 45);
        params.addRule(RelativeLayout.RIGHT_OF, mConfirmCode.getId());
        params.leftMargin = PPUtils.dip2px(mContext, 5);
        mCCodeLayout.addView(mGetCode, params);

        // ////////////////////////////////////////////////////////////////////////////////////
        // 下一步按钮
        if (mNext == null) {
            mNext = new TextView(mContext);
            mNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // Sends the trimmed text to the controller, so " 123456 " becomes "123456". No
                    // length check is made here; the button is only clickable once
                    // updateBtnState(true) has run.
                    mController.clickVerifySMSCode(mConfirmCode.getText().toString().trim());
                }
            });
            loadResource.loadViewBackgroundDrawable(mNext, -1073741736,
                    -1073741735, -1073741767);
            // Next starts disabled with grey text until the code field reports its maximum.
            updateBtnState(false);
            mNext.setGravity(Gravity.CENTER);
            mNext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mNext.setTextColor(0xff999999);
            mNext.setText(OutRes.getString(OutRes.string.next_step));
            mNext.setLayoutParams(new LayoutParams(0, 0));
        }
        params = (LayoutParams) mNext.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = PPUtils.dip2px(mContext, 45);
        // Placed 35dp below the code row in landscape, against 52dp in portrait.
        params.addRule(RelativeLayout.BELOW, mCCodeLayout.getId());
        params.topMargin = PPUtils.dip2px(mContext, 35);
        mBodyLayout.addView(mNext, params);
    }

    /**
     * Portrait counterpart of processLandUI. The body is 360dp wide with 15dp padding on every
     * side, the hint sits 75dp from the body top rather than below the title, and Next sits 52dp
     * under the code row. A hint created here uses 16dp text instead of 17dp, but only when
     * portrait is the first layout built.
     */
    private void processPortUI() {
        // body layout
        if (null == mBodyLayout) {
            mBodyLayout = new RelativeLayout(mContext);
            mBodyLayout.setLayoutParams(new LayoutParams(0, 0));
        }

        // Same detach-before-re-add requirement as in landscape, since the reused children may
        // still belong to this body.
        mBodyLayout.removeAllViews();
        int portBodyPadding = PPUtils.dip2px(mContext, 15);
        mBodyLayout.setPadding(portBodyPadding, portBodyPadding, portBodyPadding, portBodyPadding);

        LayoutParams params = (LayoutParams) mBodyLayout.getLayoutParams();
        params.width = PPUtils.dip2px(mContext, 360);
        params.height = LayoutParams.MATCH_PARENT;
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        mMiddleLayout.addView(mBodyLayout, params);

        if (mName == null) {
            mName = new TextView(mContext);
            mName.setId(PPUtils.getNextId());
            mName.setGravity(Gravity.CENTER);
            mName.setTextColor(0xff000000);
            mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mName.setText(OutRes.getString(OutRes.string.enter_ccode));
            mName.setLayoutParams(new LayoutParams(0, 0));
        }
        params = (LayoutParams) mName.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        mBodyLayout.addView(mName, params);


        if (mHint == null) {
            mHint = new TextView(mContext);
            mHint.setId(PPUtils.getNextId());
            mHint.setTextColor(0xff999999);
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            mHint.setText(OutRes.getString(OutRes.string.identify_will_send) + mMobile);
            mHint.setLayoutParams(new LayoutParams(0, 0));
        }
        // These params may be the ones a landscape build already edited. ALIGN_PARENT_TOP and the
        // 75dp top margin are added on top of whatever rules are already there.
        params = (LayoutParams) mHint.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        params.topMargin = PPUtils.dip2px(mContext, 75);
        mBodyLayout.addView(mHint, params);

        if (mCCodeLayout == null) {
            mCCodeLayout = new RelativeLayout(mContext);
            mCCodeLayout.setId(PPUtils.getNextId());
            mCCodeLayout.setLayoutParams(new LayoutParams(0, 0));
        }
        mCCodeLayout.removeAllViews();
        params = (LayoutParams) mCCodeLayout.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.WRAP_CONTENT;
        params.addRule(RelativeLayout.BELOW, mHint.getId());
        params.topMargin = PPUtils.dip2px(mContext, 10);
        mBodyLayout.addView(mCCodeLayout, params);

        if (mConfirmCode == null) {
            mConfirmCode = new CustomEditText(mContext);
            mConfirmCode.setMaxCount(6);
            mConfirmCode.setCountNumCallback(new countnumCallback() {

                @Override
                public void fisrtMeetMax() {
                    updateBtnState(true);
                }

                @Override
                public void fisrtnotMeetMax() {
                    updateBtnState(false);
                }
            });
            mConfirmCode.setInputType(InputType.TYPE_CLASS_NUMBER);
            mConfirmCode.setId(PPUtils.getNextId());
            mConfirmCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mConfirmCode.setTextColor(0xff000000);
            mConfirmCode.setHintTextColor(0xffcccccc);
            mConfirmCode.setHint(OutRes.getString(OutRes.string.enter_identify));
            mConfirmCode.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        params = (LayoutParams) mConfirmCode.getLayoutParams();
        params.width = PPUtils.dip2px(mContext, 185);
        params.height = PPUtils.dip2px(mContext, 45);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        mCCodeLayout.addView(mConfirmCode, params);

        // ///////////////////////////////////////////////////////////////////////////////////////////////
        // 获取验证码
        if (mGetCode == null) {
            mGetCode = new TextView(mContext);
            loadResource
                    .loadViewBackgroundDrawable(mGetCode, -1073741767,
                            -1073741766, -1073741767);
            mGetCode.setGravity(Gravity.CENTER);
            mGetCode.setTextColor(0xff999999);
            mGetCode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mGetCode.setText(OutRes.getString(OutRes.string.get_identify));
            mGetCode.setLayoutParams(new LayoutParams(0, 0));
        }
        params = (LayoutParams) mGetCode.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = PPUtils.dip2px(mContext, 45);
        params.addRule(RelativeLayout.RIGHT_OF, mConfirmCode.getId());
        params.leftMargin = PPUtils.dip2px(mContext, 5);
        mCCodeLayout.addView(mGetCode, params);


        // ////////////////////////////////////////////////////////////////////////////////////
        // 下一步按钮
        if (mNext == null) {
            mNext = new TextView(mContext);
            mNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    mController.clickVerifySMSCode(mConfirmCode.getText().toString().trim());
                }
            });
            loadResource.loadViewBackgroundDrawable(mNext, -1073741736,
                    -1073741735, -1073741767);
            updateBtnState(false);
            mNext.setGravity(Gravity.CENTER);
            mNext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mNext.setTextColor(0xff999999);
            mNext.setText(OutRes.getString(OutRes.string.next_step));
            mNext.setLayoutParams(new LayoutParams(0, 0));
        }
        params = (LayoutParams) mNext.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = PPUtils.dip2px(mContext, 45);
        params.addRule(RelativeLayout.BELOW, mCCodeLayout.getId());
        params.topMargin = PPUtils.dip2px(mContext, 52);
        mBodyLayout.addView(mNext, params);
    }

    /**
     * Accepts only IS_PORT or IS_LAND, logging and returning on anything else. It also returns
     * early when the direction is already shown, so repeated configuration events do not rebuild
     * the form. Otherwise it records the direction, empties mMiddleLayout (detaching mBodyLayout
     * so it can be re-added) and runs the matching process method.
     */
    private void updateViewByDirection(String direction) {
        if (!IS_PORT.equals(direction) && !IS_LAND.equals(direction)) {
            LogUtil.e(TAG, "illegal param for updateViewByDirection!");
            return;
        }

        if (direction.equals(mCurDirection)) {
            return;
        }

        mCurDirection = direction;

        mMiddleLayout.removeAllViews();

        if (IS_PORT.equals(mCurDirection)) {// 竖屏
            processPortUI();
        } else {
            processLandUI();
        }

    }

    /**
     * This callback and the three below each forward to the util only when it exists; see
     * mRequestSMSCodeUtil for when it does not.
     */
    @Override
    public void RequestSMSCodeFail() {
        if (null != mRequestSMSCodeUtil) {
            mRequestSMSCodeUtil.RequestSMSCodeFail();
        }
    }

    @Override
    public void RequestSMSCodeSucc() {
        if (null != mRequestSMSCodeUtil) {
            mRequestSMSCodeUtil.RequestSMSCodeSucc();
        }
    }

    @Override
    public void SetIdentify(String identify) {
        if (null != mRequestSMSCodeUtil) {
            mRequestSMSCodeUtil.SetIdentify(identify);
        }
    }

    @Override
    public void StartRequestSMSCode() {
        if (null != mRequestSMSCodeUtil) {
            mRequestSMSCodeUtil.StartRequestSMSCode();
        }
    }

    /**
     * Also called from initContentView for the first layout, so the initial form follows the
     * configuration passed there. Later calls rebuild only when the mapped direction differs from
     * mCurDirection.
     */
    @Override
    public void configChanged(Configuration newConfig) {
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {// 竖屏
            updateViewByDirection(IS_PORT);
        } else if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {// 横屏
            updateViewByDirection(IS_LAND);
        } else {// 其他或未知方向按竖屏处理
            updateViewByDirection(IS_PORT);
        }
    }

    @Override
    protected void handleExitSDK() {
        mController.handleExitSDK();
    }

    /**
     * Builds the scrolling frame: a ScrollView filling aParent, with mMiddleLayout inside it as
     * the single child a ScrollView allows. configChanged must run after mMiddleLayout exists,
     * because both process methods add the body to it.
     */
    @Override
    public void initContentView(RelativeLayout aParent, Configuration newConfig) {
        mOutScrollView = new ScrollView(mContext);
        aParent.addView(mOutScrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        mMiddleLayout = new RelativeLayout(mContext);
        mOutScrollView.addView(mMiddleLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        configChanged(newConfig);
    }

    /**
     * Builds a title bar whose only view is a 52 by 30 dp back label on the left. Tapping it hides
     * the soft keyboard before asking the controller to exit.
     */
    @Override
    protected CustomTitlebar initTileBar() {
        LogUtil.w(TAG, "enter initTileBar.");
        TextView leftView = new TextView(mContext);
        loadResource
                .loadViewBackgroundDrawable(leftView, -1073741785,
                        -1073741784, -1073741785);
        leftView.setTextColor(0xffffffff);
        leftView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToastUtil.parseSize(mContext, 14));
        leftView.setGravity(Gravity.CENTER);
        leftView.setId(PPUtils.getNextId());
        leftView.setText(OutRes.getString(OutRes.string.goback));
        leftView.setLayoutParams(new RelativeLayout.LayoutParams(ToastUtil.dip2px(mContext, 52),
                ToastUtil.dip2px(mContext, 30)));

        CustomNewTitleBar mTitlebar = new CustomNewTitleBar(mContext, leftView, null);
        mTitlebar.setId(PPUtils.getNextId());
        mTitlebar.setLeftClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PPUtils.hideInputNotAlways(mContext);
                mController.exit();
            }
        });
        return mTitlebar;
    }

    /**
     * Forwards to the util. When no util was created this does nothing.
     */
    public void requestSMSAuto() {
        if (null != mRequestSMSCodeUtil) {
            mRequestSMSCodeUtil.requestSMSAuto();
        }
    }

    /**
     * 设置验证码长度
     */
    public void setIdentifyLength(int length) {
        // Only the util is told the length; this does not change the field's maximum, which
        // setMaxLength sets directly on mConfirmCode.
        if (null != mRequestSMSCodeUtil) {
            mRequestSMSCodeUtil.setIdentifyLength(length);
        }
    }

    /**
     * 设置验证码输入框最大长度<br>
     * 此长度会影响按钮可点击状态;
     */
    public void setMaxLength(int maxLength) {
        // A positive length replaces the limit; for example, setMaxLength(4) takes the place of
        // the default 6. Zero or a negative value clears the limit instead. Both branches use
        // mConfirmCode, so the form must already be built.
        if (maxLength > 0) {
            try {
                mConfirmCode.setMaxCount(maxLength);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            mConfirmCode.clearMaxCount();
        }
    }

    /**
     * Enables Next with white text, or disables it with grey text. It is called by the code
     * field's callbacks and once when Next is created. mNext must already exist.
     */
    public void updateBtnState(boolean state) {
        if (state) {
            mNext.setEnabled(true);
            mNext.setTextColor(0xffffffff);
        } else {
            mNext.setEnabled(false);
            mNext.setTextColor(0xff999999);
        }
    }
}
