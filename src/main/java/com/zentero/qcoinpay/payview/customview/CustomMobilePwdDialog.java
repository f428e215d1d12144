/*
 * Builds a 321dp-wide panel that shows one of three bodies above a shared two-button row: password
 * entry, retry tip or lock tip. updateState swaps the body and rebinds both buttons to the
 * listeners stored by setYourOnClickListener, so those listeners must be set before the state
 * changes. Tapping the entry field creates the MobileKeyBoard on first use, shows it in the root
 * FrameLayout and moves the panel up so the field sits above the keyboard. The first such move
 * also calls showMobilePwdDialog on the MimaManAct. Keyboard callbacks keep the typed text in
 * mSecText for getMobilePwdContnet.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.main.MimaManAct;
import com.zentero.qcoinpay.payview.page.MimaManActPage;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.utils.PPUtils;

/**
 * Function: 输入手机支付密码控件
 *
 */
public class CustomMobilePwdDialog extends LinearLayout {

    private final String TAG = "CustomMobilePwdDialog";
    Context mContext;
    private MimaManAct mMimaManAct;
    private FrameLayout mRootLayout;
    // 控件
    MobileKeyBoardEditView mMobilePwdView;
    MobileKeyBoard mKeyBoard;
    TextView mRightBtn;
    // 布局，等布局
    private RelativeLayout mEnterPwdLayout, mCanRetryLayout, mNoRetryLayout,
            mButtonLayout;
    // 控件
    private TextView mRetryTip, mLockTip, mLeftBtn;
    // 布局参数
    private RelativeLayout.LayoutParams mSelfParam;
    private LinearLayout.LayoutParams mTopParam, mTipParam, mBottomParam;
    // 变量尺寸
    int mScreenHeight, mKeyBoardHeight;
    private int mTopPadding, mBottomPadding;
    private OnSingleClickListener mCancelListener, mConfirmListener,
            mForgetPwdListener, mRetryListener;
    /**
     * Set by updatePosition after the first keyboard-driven move, so showMobilePwdDialog runs once
     * per positioning cycle; clearPositon clears it.
     */
    private boolean mIfMoved = false;
    /**
     * Starting at noDefine lets the first updateState call with any other state pass the
     * same-state check. A first call with noDefine itself returns early and leaves the panel with
     * no children.
     */
    private MimaManActPage.MobilePwdOverlayState mCurState = MimaManActPage.MobilePwdOverlayState.noDefine;
    private LoadResource loadResource;

    /**
     * @param context
     * @param rootLayout
     * @param manAct     使用到MimaManAct的方法有：
     *                   1，showMobilePwdDialog，在MobilePwdDialog需要移动page时调用；
     */
    public CustomMobilePwdDialog(Context context, FrameLayout rootLayout, MimaManAct manAct) {
        super(context);
        mContext = context;
        mRootLayout = rootLayout;
        mMimaManAct = manAct;
        // Seeds mScreenHeight; the field's tap handler recomputes it before every placement.
        updateScreenHeight();
        loadResource = LoadResource.getInstance(mContext);
        initView();
    }


    /**
     * 初始化view
     */
    private void initBodyLayout() {
        // 正常输入手机支付密码界面
        if (mEnterPwdLayout == null) {
            // Each body is built once, guarded by its null check, and only attached later by
            // updateState, which removes and re-adds the prebuilt views instead of recreating
            // them.
            mEnterPwdLayout = new RelativeLayout(mContext);
            // 输入手机支付密码：
            TextView interpret = new TextView(mContext);
            // Generated ids let the RelativeLayout BELOW rules chain the hint, the input image and
            // the field in that order.
            interpret.setId(PPUtils.getNextId());
            interpret.setLineSpacing(PPUtils.px2sp(mContext, 1), 1.0f);
            interpret.setTextColor(0xFFEA6A04);
            interpret.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
            interpret.setText(OutRes
                    .getString(OutRes.string.enter_pwd_hint));
            RelativeLayout.LayoutParams explain_param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            explain_param.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
            mEnterPwdLayout.addView(interpret, explain_param);
            // 输入框图片
            ImageView input = new ImageView(mContext);
            input.setId(PPUtils.getNextId());
            loadResource
                    .loadImageView(input, 0x40000055);
            input.setScaleType(ScaleType.FIT_XY);
            RelativeLayout.LayoutParams input_param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            input_param.addRule(RelativeLayout.BELOW, interpret.getId());
            input_param.topMargin = PPUtils.dip2px(mContext, 9f);
            mEnterPwdLayout.addView(input, input_param);
            // 输入框:
            mMobilePwdView = new MobileKeyBoardEditView(mContext);
            RelativeLayout.LayoutParams mpin_param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    PPUtils.dip2px(mContext, 45f));
            mpin_param.addRule(RelativeLayout.BELOW, input.getId());
            mpin_param.topMargin = PPUtils.dip2px(mContext, 30f);
            mEnterPwdLayout.addView(mMobilePwdView, mpin_param);
            // Keyboard placement on each tap: the keyboard height is re-read and padded by 10dp, a
            // target top for the keyboard is computed, and the panel is moved to follow it.
            mMobilePwdView.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (mKeyBoard == null) {
                        // 键盘：
                        mKeyBoard = new MobileKeyBoard(mContext);
                        mKeyBoard.setOnTextChangeListener(mDefaultlistener);
                        mKeyBoardHeight = mKeyBoard.getHeight();
                    }
                    // 键盘+使用的高度：
                    mKeyBoardHeight = mKeyBoard.getHeight()
                            + PPUtils.dip2px(mContext, 10f);
                    updateScreenHeight();
                    // 输入框底部在父布局中的位置：
                    int bottom = mMobilePwdView.getBottom();
                    // 输入框底部最大可达到屏幕中央的位置：
                    int max_pwd_bottom = (int) ((mScreenHeight - getHeight()) / 2.0f)
                            + bottom
                            + PPUtils.dip2px(mContext, 10f);
                    // Returns the top the keyboard actually got, which may be higher than
                    // requested when the keyboard would not fit.
                    int real_top_position = showKeyBoard(max_pwd_bottom);
                    LogUtil.w(TAG, "real_top_position is : "
                            + real_top_position);
                    updatePosition(real_top_position, bottom);
                }
            });
        }
        // 显示可以重试的界面：
        if (mCanRetryLayout == null) {
            mCanRetryLayout = new RelativeLayout(mContext);
            // 文字提示：
            mRetryTip = new TextView(mContext);
            mRetryTip.setGravity(Gravity.CENTER);
            mRetryTip.setTextColor(0xff000000);
            mRetryTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            RelativeLayout.LayoutParams retry_param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            retry_param.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            // 18dp side margins keep the centered retry text off the panel edges; the lock tip
            // below uses the same values.
            retry_param.leftMargin = PPUtils.dip2px(mContext, 18f);
            retry_param.rightMargin = PPUtils.dip2px(mContext, 18f);
            mCanRetryLayout.addView(mRetryTip, retry_param);
        }
        // 显示无法重试的界面：
        if (mNoRetryLayout == null) {
            mNoRetryLayout = new RelativeLayout(mContext);
            // 文字提示：
            mLockTip = new TextView(mContext);
            mLockTip.setGravity(Gravity.CENTER);
            mLockTip.setTextColor(0xff000000);
            mLockTip.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            RelativeLayout.LayoutParams lock_param = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            lock_param.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            lock_param.leftMargin = PPUtils.dip2px(mContext, 18f);
            lock_param.rightMargin = PPUtils.dip2px(mContext, 18f);
            mNoRetryLayout.addView(mLockTip, lock_param);
        }
    }

    // 按钮界面
    private void initButtonLayout() {
        if (mButtonLayout == null) {
            mButtonLayout = new RelativeLayout(mContext);
            mLeftBtn = new TextView(mContext);
            mLeftBtn.setGravity(Gravity.CENTER);
            mLeftBtn.setTextColor(0xff666666);
            mLeftBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            loadResource.loadViewBackgroundDrawable(
                    mLeftBtn, 0xC000005F, 0xC0000060, 0xC000005F);
            mRightBtn = new TextView(mContext);
            mRightBtn.setGravity(Gravity.CENTER);
            mRightBtn.setTextColor(0xffffffff);
            mRightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            loadResource.loadViewBackgroundDrawable(
                    mRightBtn, 0xC000005A, 0xC000005B, 0xC000005A);
            // Both buttons are fixed at 141dp by 41dp and pinned to opposite edges. Inside the
            // 321dp panel, less 14dp margins each side, that leaves 293 - 282 = 11dp between them.
            RelativeLayout.LayoutParams left_param = new RelativeLayout.LayoutParams(
                    PPUtils.dip2px(mContext, 141f),
                    PPUtils.dip2px(mContext, 41f));
            left_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT,
                    RelativeLayout.TRUE);
            mButtonLayout.addView(mLeftBtn, left_param);
            RelativeLayout.LayoutParams right_param = new RelativeLayout.LayoutParams(
                    PPUtils.dip2px(mContext, 141f),
                    PPUtils.dip2px(mContext, 41f));
            right_param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
                    RelativeLayout.TRUE);
            mButtonLayout.addView(mRightBtn, right_param);
        }
    }

    /**
     * mTopParam lets the entry body wrap its content, while mTipParam fixes both tip bodies at
     * 102dp. Both leave 31dp above the button row, which uses mBottomParam.
     */
    private void initParam() {
        mTopParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTopParam.gravity = Gravity.CENTER_HORIZONTAL;
        mTopParam.leftMargin = PPUtils.dip2px(mContext, 15f);
        mTopParam.rightMargin = PPUtils.dip2px(mContext, 15f);
        mTopParam.bottomMargin = PPUtils.dip2px(mContext, 31f);

        mTipParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                PPUtils.dip2px(mContext, 102f));
        mTipParam.gravity = Gravity.CENTER_HORIZONTAL;
        mTipParam.leftMargin = PPUtils.dip2px(mContext, 15f);
        mTipParam.rightMargin = PPUtils.dip2px(mContext, 15f);
        mTipParam.bottomMargin = PPUtils.dip2px(mContext, 31f);

        mBottomParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomParam.gravity = Gravity.CENTER_HORIZONTAL;
        mBottomParam.leftMargin = PPUtils.dip2px(mContext, 14f);
        mBottomParam.rightMargin = PPUtils.dip2px(mContext, 14f);

        mTopPadding = PPUtils.dip2px(mContext, 11f);
        mBottomPadding = PPUtils.dip2px(mContext, 15f);
        // 初始化
        setOrientation(VERTICAL);
        loadResource.loadViewBackgroundDrawable(
                this, 0xC000002C);
        setPadding(0, mTopPadding, 0, mBottomPadding);
        // A top of 0 makes updateSelfParam center the panel, which is its resting place until a
        // tap moves it.
        updateSelfParam(0);
    }

    private void initView() {
        // initParam runs first because it sets up the panel's own orientation, padding and
        // centered placement before any child is built.
        initParam();
        initBodyLayout();
        initButtonLayout();
    }

    final int showKeyBoard(int max_pwd_bottom) {
        LogUtil.w(TAG, "showKeyBoard mKeyBoardHeight : " + mKeyBoardHeight);
        int real_top_position;
        // 键盘最大能到的top值：
        if ((mKeyBoardHeight + max_pwd_bottom) < mScreenHeight) {
            // 键盘能完整显示在屏幕内，就直接显示
            mKeyBoard.showKeyBoard(mRootLayout, max_pwd_bottom);
            real_top_position = max_pwd_bottom;
        } else {
            // 否则键盘贴近屏幕底部显示
            mKeyBoard.showKeyBoard(mRootLayout, mScreenHeight
                    - mKeyBoardHeight - 10);
            real_top_position = mScreenHeight - mKeyBoardHeight - 10;
        }
        return real_top_position;
    }

    /**
     * The new top margin places the field's bottom 20dp above the keyboard top. bottom is measured
     * within the field's parent layout. E.g. 1030 - 400 - 60 = 570 at density 3.
     */
    final void updatePosition(int real_top_position, int bottom) {
        updateSelfParam(real_top_position - bottom
                - PPUtils.dip2px(mContext, 20f));
        if (!mIfMoved) {
            mMimaManAct.showMobilePwdDialog(
                    MimaManActPage.MobilePwdOverlayState.enterPwd, "");
            mIfMoved = true;
        }
    }

    /**
     * Function :
     *
     * @param top : 0表示居中；其他值表示top距离。
     * @return void
     */
    private void updateSelfParam(int top) {
        LogUtil.w(TAG, "updateSelfParam top is : " + top);
        // A negative result is clamped to 10px, so the panel stays pinned near the top instead of
        // falling into the centered branch that only 0 selects.
        if (top < 0) {
            top = 10;
        }
        if (top > 0) {
            mSelfParam = new RelativeLayout.LayoutParams(
                    PPUtils.dip2px(mContext, 321f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mSelfParam.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                    RelativeLayout.TRUE);
            mSelfParam.addRule(RelativeLayout.CENTER_HORIZONTAL,
                    RelativeLayout.TRUE);
            mSelfParam.topMargin = top;
            setLayoutParams(mSelfParam);
        } else {
            mSelfParam = new RelativeLayout.LayoutParams(
                    PPUtils.dip2px(mContext, 321f),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mSelfParam.addRule(RelativeLayout.CENTER_IN_PARENT,
                    RelativeLayout.TRUE);
            setLayoutParams(mSelfParam);
        }
    }

    /**
     * 设置按钮事件
     *
     * @param cancelListener 取消按钮
     */
    public void setYourOnClickListener(OnSingleClickListener cancelListener,
                                       OnSingleClickListener confirmListener,
                                       OnSingleClickListener forgetPwdListener,
                                       OnSingleClickListener retryListener) {
        LogUtil.w(TAG, "setYourOnClickListener.");
        // Only stored here; updateState binds them to the buttons, so a change reaches the buttons
        // at the next state switch.
        mCancelListener = cancelListener;
        mConfirmListener = confirmListener;
        mForgetPwdListener = forgetPwdListener;
        mRetryListener = retryListener;
    }

    public void updateScreenHeight() {
        // Usable height excludes the status bar, so keyboard and panel positions are measured from
        // the top of the content area.
        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels
                - PPUtils.getStatusBarHeight(mContext);
    }

    public void updateState(MimaManActPage.MobilePwdOverlayState state, String tip) {
        // A repeated state returns before anything is touched, so a new tip text passed with the
        // same state is not shown.
        if (state == mCurState) {
            LogUtil.w(TAG, "updateState same state.");
            return;
        }
        mCurState = state;
        clearFocus();
        // Clearing all children first and adding the button row last keeps the row below whichever
        // body is attached.
        removeAllViews();
        if (state == MimaManActPage.MobilePwdOverlayState.enterPwd) {
            // 正常的输入界面：
            LogUtil.w(TAG, "updateState enterPwd state.");
            // 设置按钮  ：
            mLeftBtn.setText(OutRes.getString(
                    OutRes.string.cancel));
            mLeftBtn.setOnClickListener(mCancelListener);
            mRightBtn.setText(OutRes.getString(
                    OutRes.string.confirm));
            mRightBtn.setOnClickListener(mConfirmListener);
            addView(mEnterPwdLayout, mTopParam);
        } else if (state == MimaManActPage.MobilePwdOverlayState.canRetry) {
            // 可重试界面：
            LogUtil.w(TAG, "updateState canRetry state.");
            mRetryTip.setText(tip);
            // 设置按钮  ：
            mLeftBtn.setText(OutRes.getString(
                    OutRes.string.forget_mobile_pwd));
            mLeftBtn.setOnClickListener(mForgetPwdListener);
            mRightBtn.setText(OutRes.getString(
                    OutRes.string.retry));
            mRightBtn.setOnClickListener(mRetryListener);
            addView(mCanRetryLayout, mTipParam);
        } else if (state == MimaManActPage.MobilePwdOverlayState.noRetry) {
            // 无法重试界面：
            LogUtil.w(TAG, "updateState noRetry state.");
            mLockTip.setText(tip);
            // 设置按钮  ：
            mLeftBtn.setText(OutRes.getString(
                    OutRes.string.cancel));
            mLeftBtn.setOnClickListener(mCancelListener);
            mRightBtn.setText(OutRes.getString(
                    OutRes.string.forget_mobile_pwd));
            mRightBtn.setOnClickListener(mForgetPwdListener);
            addView(mNoRetryLayout, mTipParam);
        } else {
            LogUtil.w(TAG, "updateState default enterPwd state.");
            addView(mEnterPwdLayout, mTopParam);
        }
        addView(mButtonLayout, mBottomParam);
    }

    /**
     * Resets the field display, the keyboard's own buffer and the stored text together, so
     * getMobilePwdContnet returns empty afterwards.
     */
    public void clearKeyBorad() {
        if (mMobilePwdView != null) {
            mMobilePwdView.clear();
        }
        if (mKeyBoard != null) {
            mKeyBoard.clear();
        }
        mSecText = "";
    }

    public void clearPositon() {
        // Recenters the panel and re-arms mIfMoved, so the next tap again notifies MimaManAct.
        updateSelfParam(0);
        mIfMoved = false;
    }

    // 键盘关闭
    public void dismissKeyBoard() {
        if (mKeyBoard != null) {
            mKeyBoard.dismissKeyBoard();
        }
    }

    public int getMobilePwdLength() {
        return 0;
    }

    public boolean ifKeyBoardShown() {
        // Before the first tap creates the keyboard, this reports false.
        if (mKeyBoard != null) {
            return mKeyBoard.ifShown();
        }
        return false;
    }

    public void performClickMobilePwdView() {
        // Runs the field's tap handler, showing the keyboard and moving the panel, only while the
        // field is on screen, that is, in the entry state.
        if (mMobilePwdView != null && mMobilePwdView.isShown()) {
            mMobilePwdView.performClick();
        }
    }

    public MimaManActPage.MobilePwdOverlayState getCurState() {
        return mCurState;
    }

    public String getMobilePwdContnet() {
        LogUtil.w(TAG, "getMobilePwdContnet.");
        return mSecText;
    }

    /**
     * Holds the typed text only when exactly 6 characters are entered, otherwise empty; it stays
     * null until the first callback or clear.
     */
    String mSecText;
    MobileKeyBoard.KeyChangedListener mDefaultlistener = new MobileKeyBoard.KeyChangedListener() {
        /**
         * 输入的内容发生改变
         * @param text
         * @param length
         */
        @Override
        public void onTextChanged(String text, int length) {
            LogUtil.w(TAG, "onTextChanged length = " + length);
            // The field only receives the length for display; the text itself is kept in mSecText.
            mMobilePwdView.setLength(length);
            if (length == 6) {
                mSecText = text;
            } else {
                mSecText = "";
            }
        }

        /**
         * 确认键，整理之后的最终输入内容
         * @param text
         * @param length
         */
        @Override
        public void onStateChanged(String text, int length) {
            // A state value of 1 stores the text and clicks the right button, firing whichever
            // listener updateState last bound: confirm in the entry state.
            if (length == 1) {
                LogUtil.w(TAG, "onStateChanged state = " + length);
                mSecText = text;
                mRightBtn.performClick();
            } else {
                LogUtil.w(TAG, "onStateChanged state = " + length);
            }
            // Every state callback, including ones other than 1, recenters the panel and re-arms
            // the move notification.
            clearPositon();
        }
    };
}
