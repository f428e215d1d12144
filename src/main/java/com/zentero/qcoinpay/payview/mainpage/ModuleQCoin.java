/*
 * Builds and switches the QCoin payment panel: a root layout with the user's name and balance, a
 * divider, the amount due, and a content area that shows one of five sub-layouts picked by a state
 * constant. The constructor builds only the empty root. initlayout must run before
 * showTargetContent, because it stores the order model and creates the content container. In the
 * mobile-password state, tapping the input opens a custom keyboard and scrolls the panel up
 * through the scroll view given to setScroll. Keyboard callbacks write the entered code into
 * mSecText, which the pay button reads. A floating bubble shows input errors and hides on the next
 * touch.
 */
package com.zentero.qcoinpay.payview.mainpage;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.common.OutRes.string;
import com.zentero.qcoinpay.common.PayMode;
import com.zentero.qcoinpay.controller.PayClickController;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.json.models.OrderModel;
import com.zentero.qcoinpay.payview.customview.BubbleView;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard.KeyChangedListener;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.utils.LayoutConfig;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

/**
 * Holds one sub-layout per state and builds each only the first time its state is shown. Later
 * calls reuse the cached layout, so its labels and visibility reflect the order model as it was
 * when that layout was built.
 */
public class ModuleQCoin {

    /**
     * State codes for showTargetContent. Any other value is still stored in mCurQCoinState but
     * leaves the content area unchanged.
     */
    public static final int HASPAYPWD = 0;
    public static final int HASMOBILEPWD = 1;
    public static final int NOPAYPWD = 2;
    public static final int NOMOBILEPWD = 3;
    public static final int NOMORE = 4;
    /**
     * Order data. initlayout sets it only on its first call, and updateData replaces it. Click
     * handlers read it when clicked, so replacing it changes what later clicks send.
     */
    OrderModel mInfo;
    Activity mContext;
    PayClickController mController;
    private final String TAG = "ModuleQCion";
    /**
     * Root returned by getView. It exists from the constructor on but stays empty until initlayout
     * runs.
     */
    private ModuleQCionView rlayout_main;
    /**
     * llayout_main stays null until initlayout has run, so it also marks whether the one-time
     * build is done.
     */
    private LinearLayout llayout_main, llayout_user, llayout_haspaypwd, llayout_nomore, llayout_nopwd,
            llayout_nomobilepwd;
    LinearLayout llayout_content, llayout_hasmobilepwd;
    private RelativeLayout rlayout_resetpaypwd, rlayout_resetmobilepwd;
    private BubbleView mBubbleView;
    /**
     * width is the smaller window side minus 54dp, computed once in initView and used as the fixed
     * width of inputs and buttons. edtPadding is set only in initlayout.
     */
    private int width, eachMargin, edtPadding;
    EditText edt_Pwd;
    /**
     * Created only when HASMOBILEPWD is first shown, so every outside use null-checks it.
     */
    MobileKeyBoardEditView mMobilePwdView;
    TextView mPayTV, mMobilePayTV;
    /**
     * Created on the first tap of the mobile-password field.
     */
    MobileKeyBoard mKeyBoard;
    /**
     * The entered mobile code. It is non-empty only after six digits or the keyCode 1 callback,
     * and clearKeyBorad resets it.
     */
    String mSecText;
    /**
     * Keyboard height plus a 10dp gap, recomputed on each tap before showKeyBoard uses it.
     */
    int mKeyBoardHeight;
    private int mScreenHeight;
    private CustomScrollView mScroll;
    public int mCurQCoinState;
    private LoadResource loadResource;

    public ModuleQCoin(Activity mContext, PayClickController mController) {
        this.mContext = mContext;
        this.mController = mController;
        loadResource = LoadResource.getInstance(mContext);
        this.mBubbleView = new BubbleView(mContext);
        initView();
    }

    /**
     * Returns the larger window side minus 54dp. For a 1080x1920 px window where 54dp is 162 px,
     * this gives 1920-162 = 1758. When both sides are equal, either branch gives the same value.
     */
    private int getMaxWidth() {
        int pixel = PPUtils.dip2px(mContext, 54);
        return (LayoutConfig.getWindowWidth(mContext) < LayoutConfig.getWindowHeight(mContext)) ? (LayoutConfig.getWindowHeight(mContext) - pixel) : (LayoutConfig.getWindowWidth(mContext) - pixel);
    }

    /**
     * Mirror of getMaxWidth using the smaller side. With the same 1080x1920 window it gives
     * 1080-162 = 918.
     */
    private int getMinWidth() {
        int pixel = PPUtils.dip2px(mContext, 54);
        return (LayoutConfig.getWindowWidth(mContext) > LayoutConfig.getWindowHeight(mContext)) ? (LayoutConfig.getWindowHeight(mContext) - pixel) : (LayoutConfig.getWindowWidth(mContext) - pixel);
    }

    /**
     * Rebuilds the link inside rlayout_resetmobilepwd. It clears old children first so a second
     * call does not stack a second link.
     */
    private void initResetMobilePwdEntrance(final OrderModel model) {
        rlayout_resetmobilepwd.removeAllViews();
        TextView tv_tip = new TextView(mContext);
        tv_tip.setTextSize(14);
        tv_tip.setTextColor(0xff0c67ff);
        tv_tip.setText(OutRes.getString(string.tip_findpassword));
        tv_tip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                LogUtil.w(TAG, "tv_tip click.");
                // Reads mInfo when clicked, not the model passed in, so the call uses the data
                // from the latest updateData.
                mController.clickSetMobilePwd(mInfo.qid, mInfo.qcookie, mInfo.tcookie, true);
            }
        });
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlayout_resetmobilepwd.addView(tv_tip, param);
        // The link is hidden when any of qid, qcookie or tcookie is empty. INVISIBLE keeps its
        // space, so the pay button below does not shift.
        if (TextUtils.isEmpty(model.qid) || TextUtils.isEmpty(model.qcookie) || TextUtils.isEmpty(model.tcookie)) {
            tv_tip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Builds the password-recovery link for the pay-password state. Its visibility depends on the
     * model given here, but the click sends fields from mInfo.
     */
    private void initResetPayPwdEntrance(final OrderModel model) {
        rlayout_resetpaypwd.removeAllViews();
        final TextView tv_tip = new TextView(mContext);
        tv_tip.setTextSize(14);
        tv_tip.setTextColor(0xff0c67ff);
        tv_tip.setText(OutRes.getString(string.tip_findpassword));
        tv_tip.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Disables the link before opening the window, and the link itself is handed to
                // showNewWindow. Nothing in this class enables it again.
                tv_tip.setEnabled(false);
                mController.showNewWindow(PayMode.QCOIN_RESET, mInfo.logName, mInfo.user_bindphone,
                        mInfo.question_id, mInfo.question_desc, tv_tip);
            }
        });
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rlayout_resetpaypwd.addView(tv_tip, param);
        // 只有绑定手机，或者设置了密保问题才需要显示找回密码入口
        if (TextUtils.isEmpty(model.user_bindphone) && TextUtils.isEmpty(model.question_id)) {
            tv_tip.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Creates the root panel and fixes the margin and width. width uses the smaller window side so
     * the controls also fit in portrait.
     */
    private void initView() {
        rlayout_main = new ModuleQCionView(mContext);
        eachMargin = PPUtils.dip2px(mContext, 8);
        width = getMinWidth();
    }

    /**
     * Only opens the keyboard when the field exists, is on screen and the state is still
     * HASMOBILEPWD. This matters because autoShowKeyBoard calls it after a delay, and by then the
     * state may have changed.
     */
    final void performClickMobilePwdView() {
        if (mMobilePwdView != null && mMobilePwdView.isShown()) {
            if (mCurQCoinState == HASMOBILEPWD) {
                mMobilePwdView.performClick();
            }
        }
    }

    /**
     * Recomputes the usable screen height as the display height minus the status bar. If the
     * keyboard fits below top_position it is shown there; otherwise its bottom is pinned to the
     * screen bottom. Example: screen 1860, keyboard 700, top 690 gives 1390 < 1860, so it shows at
     * 690. With top 1300, 2000 does not fit, so it shows at and returns 1860-700 = 1160.
     */
    final int showKeyBoard(int top_position) {
        LogUtil.w(TAG, "showKeyBoard mKeyBoardHeight : " + mKeyBoardHeight);
        LogUtil.w(TAG, "showKeyBoard mScreenHeight : " + mScreenHeight);

        mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels
                - PPUtils.getStatusBarHeight(mContext);
        if ((mKeyBoardHeight + top_position) < mScreenHeight) {
            mKeyBoard.showKeyBoard(mController.getRootViewGroup(), top_position);
        } else {
            mKeyBoard.showKeyBoard(mController.getRootViewGroup(), mScreenHeight - mKeyBoardHeight);
            top_position = mScreenHeight - mKeyBoardHeight;
        }

        return top_position;
    }

    /**
     * Compares the field's screen position with the keyboard top and scrolls only by the overlap.
     * Example: field y 1200 plus 30 px for 10dp gives 1230; with keyboard top 1160 the panel moves
     * up 70.
     */
    final void updatePosition(int keyboard_top) {
        int[] loc = new int[2];
        mMobilePwdView.getLocationOnScreen(loc);
        // 获得输入框底部在整个屏幕中的纵向起始位置
        int bottom = loc[1] + PPUtils.dip2px(mContext, 10);
        LogUtil.w(TAG, "mMobilePwdView Bottom : " + bottom);
        if (bottom <= keyboard_top) {
            LogUtil.w(TAG, "updatePosition bottom <= keyboardtop");
        } else {
            updateSelfParam(bottom - keyboard_top);
        }
    }

    /**
     * Gives llayout_hasmobilepwd a bottom padding as tall as the usable screen, so the scroll view
     * has room to move content upward. The layout is then re-added with centered params, and the
     * scroll runs with 500 as its last argument. mScroll must have been set through setScroll
     * first.
     */
    private void updateSelfParam(int up) {
        LogUtil.w(TAG, "updateSelfParam up is : " + up);
        int height = mContext.getResources().getDisplayMetrics().heightPixels - PPUtils.getStatusBarHeight(mContext);
        llayout_hasmobilepwd.setPadding(0, 0, 0, height);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        llayout_content.removeView(llayout_hasmobilepwd);
        llayout_content.addView(llayout_hasmobilepwd, lp);
        // 移动登录以及其他界面到上面去
        PPUtils.justMoveByCustomScrollView(mContext, mScroll, up, 500);
    }

    /**
     * Waits on a background thread, then posts the click to the UI thread, since views may only be
     * touched there. If the sleep is interrupted, the stack trace is printed and the click still
     * happens.
     */
    public void autoShowKeyBoard(final int delayMills) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    Thread.sleep(delayMills);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mContext.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        performClickMobilePwdView();
                    }
                });
            }
        }).start();
    }

    /**
     * Resets the field, the keyboard and mSecText together, so no earlier entry can be submitted.
     * Each tap on the field calls this before showing the keyboard.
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

    /**
     * Scrolls back to the top, and removes the extra padding only after 500 ms, so the content
     * keeps its height while the scroll back runs. It needs a thread with a Looper for new
     * Handler(), and llayout_hasmobilepwd must already exist.
     */
    public void clearPosition() {
        LogUtil.w(TAG, "enter clear position.");
        PPUtils.justMoveByCustomScrollView(mContext, mScroll, 0, 500);
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                llayout_hasmobilepwd.setPadding(0, 0, 0, 0);
            }
        }, 500);
    }

    public void dismissKeyBoard() {
        if (mKeyBoard != null) {
            mKeyBoard.dismissKeyBoard();
        }
    }

    public RelativeLayout getView() {
        return rlayout_main;
    }

    public void hideBubbleView() {
        mBubbleView.setVisibility(View.INVISIBLE);
    }

    /**
     * Returns false when the keyboard was never created.
     */
    public boolean ifKeyBoardShown() {
        if (mKeyBoard != null) {
            return mKeyBoard.ifShown();
        }
        return false;
    }

    /**
     * Fills the name-and-balance row, reusing the existing layout after clearing its children. If
     * the two measured texts together reach the available width, they stack vertically. Example:
     * 500 + 450 px = 950 >= 918 in portrait gives VERTICAL. In landscape the limit is 1758, which
     * gives HORIZONTAL. It reads mInfo, so mInfo must be set first.
     */
    public void initUserLayout(Configuration conf) {
        if (llayout_user != null) {
            llayout_user.removeAllViews();
        } else {
            llayout_user = new LinearLayout(mContext);
        }

        String username = OutRes.getString(string.tip_logname) + mInfo.logName;
        TextView tv_logname = new TextView(mContext);
        tv_logname.setSingleLine();
        tv_logname.setTextSize(12);
        tv_logname.setTextColor(0xff333333);
        tv_logname.setText(username);

        String coin = OutRes.getString(string.tip_qcoin_amount) + mInfo.balance
                + OutRes.getString(string.tip_bi);
        TextView tv_qcoin = new TextView(mContext);
        tv_qcoin.setSingleLine();
        tv_qcoin.setTextSize(12);
        tv_qcoin.setTextColor(0xff333333);
        tv_qcoin.setText(coin);

        // The local variable hides the field, so switching to the landscape width does not change
        // the width used elsewhere.
        int width = this.width;
        if (conf.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            width = getMaxWidth();
        }
        if (tv_logname.getPaint().measureText(username) + tv_qcoin.getPaint().measureText(coin) >= width) {
            llayout_user.setOrientation(LinearLayout.VERTICAL);
        } else {
            llayout_user.setOrientation(LinearLayout.HORIZONTAL);
        }
        LinearLayout.LayoutParams logNameParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        logNameParams.rightMargin = 24;
        llayout_user.addView(tv_logname, logNameParams);
        llayout_user.addView(tv_qcoin);
    }

    /**
     * Runs its body only on the first call. Later calls ignore the passed model, so new order data
     * has to come through updateData. It builds a 10dp-offset container holding llayout_main and
     * the bubble, then adds the user row, a divider image, the amount row and the empty content
     * container.
     */
    public void initlayout(OrderModel mInfo) {
        if (llayout_main == null) {
            this.mInfo = mInfo;
            edtPadding = PPUtils.dip2px(mContext, 3);
            int padding = PPUtils.dip2px(mContext, 15);
            RelativeLayout.LayoutParams lp;

            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, PPUtils.dip2px(mContext, 10), 0, 0);
            RelativeLayout relativeLayout = new RelativeLayout(mContext);
            rlayout_main.addView(relativeLayout, lp);

            llayout_main = new LinearLayout(mContext);
            llayout_main.setOrientation(LinearLayout.VERTICAL);
            llayout_main.setPadding(padding, 0, padding, padding);
            lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relativeLayout.addView(llayout_main, lp);
            // The bubble is added after llayout_main, so in the RelativeLayout it draws above the
            // form.
            relativeLayout.addView(mBubbleView);

            Configuration configuration = PPUtils.getConfiguration(mContext);
            initUserLayout(configuration);
            LinearLayout.LayoutParams userParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llayout_main.addView(llayout_user, userParams);

            ImageView iv = new ImageView(mContext);
            iv.setScaleType(ImageView.ScaleType.FIT_XY);
            // Loads the divider image, stretched by FIT_XY across the full row width.
            loadResource.loadImageView(iv, 1073741846);
            LinearLayout.LayoutParams line_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            llayout_main.addView(iv, line_param);

            LinearLayout llayout_amount = new LinearLayout(mContext);
            llayout_amount.setOrientation(LinearLayout.HORIZONTAL);
            TextView tv_amountLabel = new TextView(mContext);
            tv_amountLabel.setTextColor(0xff333333);
            tv_amountLabel.setTextSize(20);
            tv_amountLabel.setText(OutRes.getString(string.pay_amount));
            llayout_amount.addView(tv_amountLabel);
            TextView tv_amount = new TextView(mContext);
            tv_amount.setSingleLine();
            tv_amount.setTextColor(0xffd90000);
            tv_amount.setTextSize(20);
            tv_amount.setText(this.mInfo.rec_amount);
            llayout_amount.addView(tv_amount);
            TextView tv_yuan = new TextView(mContext);
            tv_yuan.setTextColor(0xff333333);
            tv_yuan.setTextSize(20);
            tv_yuan.setText(OutRes.getString(string.tip_yuan));
            llayout_amount.addView(tv_yuan);
            LinearLayout.LayoutParams amount_param = new LinearLayout.LayoutParams(width,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            amount_param.gravity = Gravity.CENTER_HORIZONTAL;
            amount_param.topMargin = PPUtils.dip2px(mContext, 12);
            llayout_main.addView(llayout_amount, amount_param);
            // Empty container that showTargetContent fills with one sub-layout at a time.
            llayout_content = new LinearLayout(mContext);
            LinearLayout.LayoutParams content_param = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            content_param.topMargin = PPUtils.dip2px(mContext, 12);
            content_param.gravity = Gravity.CENTER_HORIZONTAL;
            llayout_main.addView(llayout_content, content_param);
        }
    }

    public void setScroll(CustomScrollView scroll) {
        this.mScroll = scroll;
    }

    /**
     * bringToFront keeps the bubble above the form. ModuleQCionView hides it again on the next
     * touch.
     */
    public void showBubbleView(int top, int left, String tip) {
        mBubbleView.setLocation(top, left, tip);
        mBubbleView.setVisibility(View.VISIBLE);
        mBubbleView.bringToFront();
    }

    public void showTargetContent(int state) {
        // The state is stored before any branch runs, so the delayed performClickMobilePwdView
        // sees the newest state.
        mCurQCoinState = state;
        LogUtil.w(TAG, "showTargetContent state is : " + state);
        switch (state) {
            case HASPAYPWD: {// 有支付密码
                if (llayout_haspaypwd == null) {
                    llayout_haspaypwd = new LinearLayout(mContext);
                    llayout_haspaypwd.setOrientation(LinearLayout.VERTICAL);

                    edt_Pwd = new EditText(mContext);
                    edt_Pwd.setPadding(edtPadding, edtPadding, edtPadding, edtPadding);
                    edt_Pwd.setBackgroundDrawable(loadResource.getResourceDrawable(-1073741820));
                    edt_Pwd.setSingleLine();
                    edt_Pwd.setTextSize(14);
                    edt_Pwd.setTextColor(0xff333333);
                    edt_Pwd.setHint(OutRes.getString(string.tip_paypwd));
                    edt_Pwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                    LinearLayout.LayoutParams epwd_param = new LinearLayout.LayoutParams(width,
                            PPUtils.dip2px(mContext, 33.5f));
                    epwd_param.setMargins(0, eachMargin, 0, 0);
                    llayout_haspaypwd.addView(edt_Pwd, epwd_param);

                    rlayout_resetpaypwd = new RelativeLayout(mContext);
                    initResetPayPwdEntrance(mInfo);
                    LinearLayout.LayoutParams rpwdentry_param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llayout_haspaypwd.addView(rlayout_resetpaypwd, rpwdentry_param);

                    mPayTV = new TextView(mContext);
                    mPayTV.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // The input is trimmed, so whitespace alone counts as empty. The
                            // bubble is placed at the field's top within the content container,
                            // plus the container's own offset.
                            String pwd = edt_Pwd.getText().toString().trim();
                            if (TextUtils.isEmpty(pwd)) {
                                showBubbleView(edt_Pwd.getTop() + llayout_content.getTop(), llayout_content.getLeft(),
                                        OutRes.getString(string.error_pwd_none));
                            } else {
                                // The last argument is false here and true for the mobile-code
                                // button, which tells clickBuy which password kind it gets.
                                mController.clickBuy(mPayTV, PayMode.QCOIN, null, pwd, null, false);
                            }
                        }
                    });
                    // 付款按钮
                    loadResource.loadViewBackgroundDrawable(mPayTV, -1073741811,
                            -1073741810, -1073741811);
                    mPayTV.setGravity(Gravity.CENTER);
                    mPayTV.setTextColor(0xffffffff);
                    mPayTV.setTextSize(16);
                    mPayTV.setText(OutRes.getString(string.paymode_btn_nor));
                    LinearLayout.LayoutParams mPayTV_param = new LinearLayout.LayoutParams(width,
                            PPUtils.dip2px(mContext, 40.5f));
                    mPayTV_param.topMargin = eachMargin;
                    llayout_haspaypwd.addView(mPayTV, mPayTV_param);
                }
                // A view can have only one parent, so the container is emptied before the cached
                // layout is added. Re-adding a layout that is still attached would throw.
                llayout_content.removeAllViews();
                llayout_content.addView(llayout_haspaypwd);
                break;
            }
            case HASMOBILEPWD: {// 有手机支付密码
                if (llayout_hasmobilepwd == null) {
                    llayout_hasmobilepwd = new LinearLayout(mContext);
                    llayout_hasmobilepwd.setOrientation(LinearLayout.VERTICAL);

                    mMobilePwdView = new MobileKeyBoardEditView(mContext);
                    mMobilePwdView.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // The keyboard and its listener are created once and reused on later
                            // taps.
                            if (mKeyBoard == null) {
                                mKeyBoard = new MobileKeyBoard(mContext);
                                mKeyBoard.setOnTextChangeListener(mDefaultlistener);
                            }

                            clearKeyBorad();
                            mKeyBoardHeight = mKeyBoard.getHeight() + PPUtils.dip2px(mContext, 10);
                            // The field requests a keyboard top at 230dp; showKeyBoard may move it
                            // up and returns where it really went.
                            int top_position = PPUtils.dip2px(mContext, 230);
                            // 键盘显示

                            int real_position = showKeyBoard(top_position);
                            LogUtil.w(TAG, "real_top_position is : " + real_position);
                            // 移动登录界面和自身
                            updatePosition(real_position);
                        }
                    });
                    LinearLayout.LayoutParams mobilepwd_param = new LinearLayout.LayoutParams(width,
                            PPUtils.dip2px(mContext, 45f));
                    mobilepwd_param.setMargins(0, eachMargin, 0, 0);
                    llayout_hasmobilepwd.addView(mMobilePwdView, mobilepwd_param);

                    rlayout_resetmobilepwd = new RelativeLayout(mContext);
                    initResetMobilePwdEntrance(mInfo);
                    LinearLayout.LayoutParams rmobilepwdentry_param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    llayout_hasmobilepwd.addView(rlayout_resetmobilepwd, rmobilepwdentry_param);

                    mMobilePayTV = new TextView(mContext);
                    mMobilePayTV.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // An empty mSecText shows a toast. Otherwise getCheckResult returns a
                            // message to show, and clickBuy is called only when that message is
                            // empty.
                            if (TextUtils.isEmpty(mSecText)) {
                                ToastUtil.showAtBottom(
                                        mContext, OutRes.getString(string.mp_check_fail));
                            } else {
                                if (TextUtils.isEmpty(mSecText)) {
                                    ToastUtil.showAtBottom(
                                            mContext, OutRes.getString(string.mp_check_fail));
                                } else {
                                    if (!TextUtils.isEmpty(PPUtils.getCheckResult(mSecText))) {
                                        ToastUtil.showAtBottom(
                                                mContext, PPUtils.getCheckResult(mSecText));
                                    } else {
                                        mController.clickBuy(mMobilePayTV, PayMode.QCOIN, null, mSecText,
                                                null, true);
                                    }
                                }
                            }
                        }
                    });
                    // 付款按钮
                    loadResource.loadViewBackgroundDrawable(mMobilePayTV, -1073741811,
                            -1073741810, -1073741811);
                    mMobilePayTV.setGravity(Gravity.CENTER);
                    mMobilePayTV.setTextColor(0xffffffff);
                    mMobilePayTV.setTextSize(16);
                    mMobilePayTV.setText(OutRes.getString(string.paymode_btn_nor));
                    LinearLayout.LayoutParams MobilePayTV_param = new LinearLayout.LayoutParams(width,
                            PPUtils.dip2px(mContext, 40.5f));
                    MobilePayTV_param.topMargin = eachMargin;
                    llayout_hasmobilepwd.addView(mMobilePayTV, MobilePayTV_param);
                }
                llayout_content.removeAllViews();
                llayout_content.addView(llayout_hasmobilepwd);
                // Each time this state is shown, the keyboard opens by itself after 200 ms.
                autoShowKeyBoard(200);
                break;
            }
            case NOMORE: {
                if (llayout_nomore == null) {
                    llayout_nomore = new LinearLayout(mContext);
                    llayout_nomore.setOrientation(LinearLayout.VERTICAL);

                    TextView tv_nomore_1 = new TextView(mContext);
                    tv_nomore_1.setTextSize(16);
                    tv_nomore_1.setTextColor(0xffd90000);
                    tv_nomore_1.setText(OutRes.getString(string.tip_nomore));
                    llayout_nomore.addView(tv_nomore_1);

                    TextView tv_nomore_2 = new TextView(mContext);
                    tv_nomore_2.setTextSize(12);
                    tv_nomore_2.setTextColor(0xff888888);
                    // Html.fromHtml joins two resource strings around a span with its own font
                    // color.
                    tv_nomore_2.setText(Html.fromHtml(OutRes.getString(string.tip_nomore2)
                            + "<font color='#333333'>paycenter.example</font>"
                            + OutRes.getString(string.tip_nomore3)));
                    LinearLayout.LayoutParams nomore_param = new LinearLayout.LayoutParams(width,
                            PPUtils.dip2px(mContext, 40.5f));
                    nomore_param.topMargin = eachMargin;
                    llayout_nomore.addView(tv_nomore_2, nomore_param);
                }
                llayout_content.removeAllViews();
                llayout_content.addView(llayout_nomore);
                break;
            }
            case NOPAYPWD: {// 没有支付密码
                if (llayout_nopwd == null) {
                    llayout_nopwd = new LinearLayout(mContext);
                    llayout_nopwd.setOrientation(LinearLayout.VERTICAL);

                    final TextView tv_setpaypwd = new TextView(mContext);
                    tv_setpaypwd.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // The button is disabled before showNewWindow, which receives it as
                            // its last argument.
                            tv_setpaypwd.setEnabled(false);
                            mController.showNewWindow(PayMode.QCOIN, mInfo.logName, tv_setpaypwd);
                        }
                    });
                    loadResource.loadViewBackgroundDrawable(tv_setpaypwd, -1073741811,
                            -1073741810, -1073741811);
                    tv_setpaypwd.setGravity(Gravity.CENTER);
                    tv_setpaypwd.setTextColor(0xffffffff);
                    tv_setpaypwd.setTextSize(16);
                    tv_setpaypwd.setText(OutRes.getString(string.tip_setpaypwd));
                    LinearLayout.LayoutParams tv_setpaypwd_param = new LinearLayout.LayoutParams(width,
                            PPUtils.dip2px(mContext, 40.5f));
                    tv_setpaypwd_param.topMargin = eachMargin;
                    llayout_nopwd.addView(tv_setpaypwd, tv_setpaypwd_param);

                    TextView tv_nopaypwd = new TextView(mContext);
                    tv_nopaypwd.setTextSize(12);
                    tv_nopaypwd.setTextColor(0xff888888);
                    tv_nopaypwd.setText(OutRes.getString(string.tip_nopaypwd));
                    llayout_nopwd.addView(tv_nopaypwd);
                }
                llayout_content.removeAllViews();
                llayout_content.addView(llayout_nopwd);
                break;
            }
            case NOMOBILEPWD: {// 没有手机支付密码
                if (llayout_nomobilepwd == null) {
                    llayout_nomobilepwd = new LinearLayout(mContext);
                    llayout_nomobilepwd.setOrientation(LinearLayout.VERTICAL);

                    TextView tv_setmobilepwd = new TextView(mContext);
                    tv_setmobilepwd.setOnClickListener(new OnSingleClickListener() {
                        @Override
                        public void onSingleClick(View view) {
                            // Passes false, while the recovery link in initResetMobilePwdEntrance
                            // passes true for the same call.
                            mController.clickSetMobilePwd(mInfo.qid, mInfo.qcookie,
                                    mInfo.tcookie, false);
                        }
                    });
                    loadResource.loadViewBackgroundDrawable(tv_setmobilepwd, -1073741811,
                            -1073741810, -1073741811);
                    tv_setmobilepwd.setGravity(Gravity.CENTER);
                    tv_setmobilepwd.setTextColor(0xffffffff);
                    tv_setmobilepwd.setTextSize(16);
                    tv_setmobilepwd.setText(OutRes.getString(string.tip_setmobilepwd));
                    LinearLayout.LayoutParams tv_setmobilepwd_param = new LinearLayout.LayoutParams(width,
                            PPUtils.dip2px(mContext, 40.5f));
                    tv_setmobilepwd_param.topMargin = eachMargin;
                    llayout_nomobilepwd.addView(tv_setmobilepwd, tv_setmobilepwd_param);

                    TextView tv_nopaypwd = new TextView(mContext);
                    tv_nopaypwd.setTextSize(12);
                    tv_nopaypwd.setTextColor(0xff888888);
                    tv_nopaypwd.setText(OutRes.getString(string.tip_nomobilepwd));
                    llayout_nomobilepwd.addView(tv_nopaypwd);
                }
                llayout_content.removeAllViews();
                llayout_content.addView(llayout_nomobilepwd);
                break;
            }
        }
    }

    /**
     * Replaces the model read by click handlers. Labels and visibility already built keep the
     * values from when they were created.
     */
    public void updateData(OrderModel info) {
        mInfo = info;
    }

    /**
     * Keyboard callbacks are the only writers of mSecText apart from clearKeyBorad.
     */
    KeyChangedListener mDefaultlistener = new KeyChangedListener() {

        @Override
        public void onStateChanged(String text, int keyCode) {
            // keyCode 1 takes the current text and submits it through the pay button's own checks.
            // Every state change also scrolls the panel back.
            if (keyCode == 1) {
                LogUtil.w(TAG, "onStateChanged keyCode = " + keyCode);
                mSecText = text;
                mMobilePayTV.performClick();
            }
            //onkeyboard reset scrollview position.
            clearPosition();
        }

        @Override
        public void onTextChanged(String text, int length) {
            LogUtil.w(TAG, "onTextChanged length = " + length);
            mMobilePwdView.setLength(length);

            // Only a full six-digit entry is kept. Example: after five digits mSecText is "", so
            // the pay button shows the failure toast.
            if (length == 6) {// 校验通过
                mSecText = text;
            } else {
                mSecText = "";
            }
        }
    };

    /**
     * Root view that hides the bubble whenever a touch passes through it, then returns the
     * superclass result, so children still receive their events.
     */
    public class ModuleQCionView extends RelativeLayout {

        public ModuleQCionView(Context context) {
            super(context);
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            hideBubbleView();
            boolean flag = super.onInterceptTouchEvent(ev);
            LogUtil.d(TAG, "onInterceptTouchEvent = " + flag);
            return flag;
        }
    }
}
