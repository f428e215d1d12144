/*
 * Builds a screen that takes an entry from MobileKeyBoard, shows it in a MobileKeyBoardEditView
 * and, when the next button is pressed, hands the resulting text and md5 strings to
 * MimaSetConfirmClickController. The keyboard listener stores those values in mSecText and
 * mMd5Text and switches the next button on or off. The button's click handler checks the values
 * before it calls the controller. The body is rebuilt for portrait or landscape inside a
 * CustomScrollView. When the keyboard opens, updatePosition pads the body and scrolls it up, and
 * clearPosition scrolls it back and restores the padding.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.DefaultViewPage;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.MimaSetConfirmClickController;
import com.zentero.qcoinpay.payview.customview.CustomNewTitleBar;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

/**
 * Views are created once and kept across orientation changes. A rebuild only redoes their layout
 * params and parent, so the listeners and ids set at creation survive it.
 */
public class MimaSetConfirmActPage extends DefaultViewPage {
    private static final String TAG = "MimaSetConfirmActPage";
    MobileKeyBoardEditView mMobilePwdView;
    TextView mNext;
    RelativeLayout mBodyLayout;
    String mSecText;
    /**
     * Together with mSecText, holds the values from the keyboard callbacks while an entry is
     * complete, and "" otherwise. The next button's handler reads both.
     */
    String mMd5Text;
    /**
     * Bottom paddings that clearPosition restores and the process methods apply on each rebuild.
     * Both are 15 dp.
     */
    int mOriPortPadding;
    int mOriLandPadding;
    /**
     * The keyboard height plus a 10 dp gap, and the page view height. Both are re-read on every
     * click of the entry view, and showKeyBoard compares them to place the keyboard.
     */
    int mKeyBoardHeight;
    int mScreenHeight;
    MimaSetConfirmClickController mController;
    /**
     * Scrolled by updateSelfParam, clearPosition and MoveImme to lift the body above the keyboard.
     */
    private CustomScrollView mOutScrollView;
    private TextView mName;
    private TextView mHint;
    /**
     * Created on the first click of the entry view, so it is null until then. clearKeyBorad,
     * dismissKeyBoard and ifKeyBoardShown all check for that.
     */
    MobileKeyBoard mKeyBoard;
    MobileKeyBoard.KeyChangedListenerWithTwo mDefaultlistener = new MobileKeyBoard.KeyChangedListenerWithTwo() {
        @Override
        public void onStateChanged(String text, String md5, int length) {
            // A state of 1 stores the reported values, enables the button and clicks it at once,
            // so the entry goes through the same checks as a manual press.
            if (length == 1) {
                LogUtil.w(TAG, "onStateChanged");
                mSecText = text;
                mMd5Text = md5;
                updateBtnState(true);
                mNext.performClick();
            }
            // Runs for every state, not only 1, and scrolls the body back through clearPosition.
            clearPosition(PPUtils.getConfiguration(mContext));
        }

        @Override
        public void onTextChanged(String text, String md5, int length) {
            LogUtil.w(TAG, "onTextChanged length = " + length);
            // Mirrors the count into the entry view. Only an entry of exactly six is kept; any
            // other length wipes the stored values and disables the button. For example, deleting
            // one character from six gives length 5 and clears both strings.
            mMobilePwdView.setLength(length);
            if (length == 6) {
                mSecText = text;
                mMd5Text = md5;
                updateBtnState(true);
            } else {
                mSecText = "";
                mMd5Text = "";
                updateBtnState(false);
            }
        }
    };
    /**
     * The only child of mOutScrollView and the parent of mBodyLayout. Orientation rebuilds empty
     * it and re-add the body.
     */
    private RelativeLayout mMiddleLayout;

    public MimaSetConfirmActPage(Activity activity, MimaSetConfirmClickController controller) {
        super(activity);
        mController = controller;
        // Both bottom paddings are fixed at 15 dp before init() runs.
        mOriPortPadding = PPUtils.dip2px(mContext, 15);
        mOriLandPadding = PPUtils.dip2px(mContext, 15);
        init();
    }

    /**
     * Re-enables the scroll view and jumps straight to offset up, unlike the other moves, which
     * pass 500 to PPUtils.justMoveByCustomScrollView.
     */
    private void MoveImme(int up) {
        mOutScrollView.setEnabled(true);
        mOutScrollView.scrollTo(0, up);
    }

    /**
     * Lays out the landscape body: a 330 dp column centred in mMiddleLayout with no side padding.
     * It stacks the title, hint, entry view and next button through BELOW rules on their ids.
     */
    private void processLandUI() {
        if (mBodyLayout == null) {
            mBodyLayout = new RelativeLayout(mContext);
            mBodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        // Earlier children are removed first because the same views are re-added on every rebuild,
        // and a view can have only one parent.
        mBodyLayout.removeAllViews();
        int up = PPUtils.dip2px(mContext, 15);
        mBodyLayout.setPadding(0, up, 0, mOriLandPadding);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBodyLayout
                .getLayoutParams();
        layoutParams.width = PPUtils.dip2px(mContext, 330);
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        mMiddleLayout.addView(mBodyLayout, layoutParams);

        // Created on first use only. Later calls just reposition the existing view, which keeps
        // its id so the BELOW rules still resolve.
        if (mName == null) {
            mName = new TextView(mContext);
            mName.setId(PPUtils.getNextId());
            mName.setGravity(Gravity.CENTER);
            mName.setTextColor(Color.BLACK);
            mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mName.setText(OutRes.getString(OutRes.string.set_mobile_pwd));
            mName.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        RelativeLayout.LayoutParams layoutParams_name = (RelativeLayout.LayoutParams) mName
                .getLayoutParams();
        layoutParams_name.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams_name.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams_name.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        mBodyLayout.addView(mName, layoutParams_name);

        if (mHint == null) {
            mHint = new TextView(mContext);
            mHint.setId(PPUtils.getNextId());
            mHint.setTextColor(0xff999999);
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mHint.setText(OutRes.getString(OutRes.string.mobile_pwd_hint3));
            mHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        RelativeLayout.LayoutParams layoutParams_hint = (RelativeLayout.LayoutParams) mHint
                .getLayoutParams();
        layoutParams_hint.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams_hint.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams_hint.addRule(RelativeLayout.BELOW,
                mName.getId());
        layoutParams_hint.topMargin = PPUtils.dip2px(mContext, 24);
        mBodyLayout.addView(mHint, layoutParams_hint);

        if (mMobilePwdView == null) {
            mMobilePwdView = new MobileKeyBoardEditView(mContext);
            mMobilePwdView.setId(PPUtils.getNextId());
            mMobilePwdView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        // The listener is replaced on each rebuild so the landscape keyboard offset of 200 dp
        // applies. The keyboard itself is created once and registered with mDefaultlistener.
        mMobilePwdView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mKeyBoard == null) {
                    mKeyBoard = new MobileKeyBoard(mContext);
                    mKeyBoard.setOnChangedWithMD5(mDefaultlistener);
                }
                // Each opening wipes the previous entry and disables the button, so an earlier
                // six-character entry is not reused after reopening.
                clearKeyBorad();
                updateBtnState(false);
                mKeyBoardHeight = mKeyBoard.getHeight()
                        + PPUtils.dip2px(mContext, 10);
                // Uses the laid-out page height. If it is still 0, showKeyBoard falls back to the
                // display height.
                mScreenHeight = getView().getHeight();

                LogUtil.w(TAG, "enter scrollBy land");

                int sh = PPUtils.dip2px(mContext, 200);
                // showKeyBoard may lower the 200 dp offset to fit the keyboard, and updatePosition
                // scrolls against the offset actually used.
                int real_top_position = MimaSetConfirmActPage.this.showKeyBoard(sh);
                LogUtil.w(TAG, "real_top_position is : " + real_top_position);
                MimaSetConfirmActPage.this.updatePosition(real_top_position);
            }
        });

        RelativeLayout.LayoutParams layoutParams_mMobilePwdView = (RelativeLayout.LayoutParams) mMobilePwdView
                .getLayoutParams();
        layoutParams_mMobilePwdView.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams_mMobilePwdView.height = PPUtils.dip2px(mContext, 44);
        layoutParams_mMobilePwdView.addRule(RelativeLayout.BELOW,
                mHint.getId());
        layoutParams_mMobilePwdView.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        layoutParams_mMobilePwdView.topMargin = PPUtils.dip2px(mContext, 10);
        mBodyLayout.addView(mMobilePwdView, layoutParams_mMobilePwdView);

        // mNext and its handler are built once, by whichever orientation runs first.
        if (mNext == null) {
            mNext = new TextView(mContext);
            mNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    // There are three outcomes. An empty entry shows the mp_check_fail string, and
                    // a non-empty message from PPUtils.getCheckResult is shown as given. Only an
                    // entry that gets no message reaches the controller.
                    if (TextUtils.isEmpty(mSecText)) {
                        ToastUtil.showAtBottom(mContext,
                                OutRes.getString(OutRes.string.mp_check_fail));
                    } else if (!TextUtils.isEmpty(PPUtils
                            .getCheckResult(mSecText))) {
                        ToastUtil.showAtBottom(mContext,
                                PPUtils.getCheckResult(mSecText));
                    } else {
                        mController.clickSetMobilePwd(mSecText, mMd5Text);
                    }
                }
            });
            loadResource.loadViewBackgroundDrawable(mNext,
                    -1073741736,
                    -1073741735,
                    -1073741767);
            // The button starts disabled. This call comes after the assignment above because
            // updateBtnState dereferences mNext.
            updateBtnState(false);
            mNext.setId(PPUtils.getNextId());
            mNext.setGravity(Gravity.CENTER);
            mNext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mNext.setTextColor(0xff999999);
            mNext.setText(OutRes.getString(OutRes.string.next_step));
            mNext.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        RelativeLayout.LayoutParams layoutParams_mNext = (RelativeLayout.LayoutParams) mNext
                .getLayoutParams();
        layoutParams_mNext.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams_mNext.height = PPUtils.dip2px(mContext, 45);
        layoutParams_mNext.addRule(RelativeLayout.BELOW,
                mMobilePwdView.getId());
        // The next button sits 90 dp below the entry view here, against 67 dp in portrait.
        layoutParams_mNext.topMargin = PPUtils.dip2px(mContext, 90);
        mBodyLayout.addView(mNext, layoutParams_mNext);
    }

    /**
     * Portrait variant of processLandUI. The body fills the width with 15 dp side padding, the
     * hint sits 50 dp below the title instead of 24 dp, and the keyboard offset is 225 dp.
     */
    private void processPortUI() {
        if (mBodyLayout == null) {
            mBodyLayout = new RelativeLayout(mContext);
            mBodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        mBodyLayout.removeAllViews();
        int up = PPUtils.dip2px(mContext, 15);
        int side = PPUtils.dip2px(mContext, 15);
        mBodyLayout.setPadding(side, up, side, mOriPortPadding);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBodyLayout
                .getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        mMiddleLayout.addView(mBodyLayout, layoutParams);

        if (mName == null) {
            mName = new TextView(mContext);
            mName.setId(PPUtils.getNextId());
            mName.setGravity(Gravity.CENTER);
            mName.setTextColor(Color.BLACK);
            mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mName.setText(OutRes.getString(OutRes.string.set_mobile_pwd));
            mName.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        RelativeLayout.LayoutParams layoutParams_name = (RelativeLayout.LayoutParams) mName
                .getLayoutParams();
        layoutParams_name.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams_name.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams_name.addRule(RelativeLayout.ALIGN_PARENT_TOP,
                RelativeLayout.TRUE);
        mBodyLayout.addView(mName, layoutParams_name);

        if (mHint == null) {
            mHint = new TextView(mContext);
            mHint.setId(PPUtils.getNextId());
            mHint.setTextColor(0xff999999);
            mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mHint.setText(OutRes.getString(OutRes.string.mobile_pwd_hint3));
            mHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        RelativeLayout.LayoutParams layoutParams_hint = (RelativeLayout.LayoutParams) mHint
                .getLayoutParams();
        layoutParams_hint.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams_hint.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams_hint.addRule(RelativeLayout.BELOW,
                mName.getId());
        layoutParams_hint.topMargin = PPUtils.dip2px(mContext, 50);
        mBodyLayout.addView(mHint, layoutParams_hint);

        if (mMobilePwdView == null) {
            mMobilePwdView = new MobileKeyBoardEditView(mContext);
            mMobilePwdView.setId(PPUtils.getNextId());
            mMobilePwdView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        // Same flow as the landscape listener, except for the 225 dp offset and no log of the
        // returned position.
        mMobilePwdView.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (mKeyBoard == null) {
                    mKeyBoard = new MobileKeyBoard(mContext);
                    mKeyBoard.setOnChangedWithMD5(mDefaultlistener);
                }
                clearKeyBorad();
                updateBtnState(false);
                mKeyBoardHeight = mKeyBoard.getHeight()
                        + PPUtils.dip2px(mContext, 10);
                mScreenHeight = getView().getHeight();

                LogUtil.w(TAG, "enter scrollBy port");

                int sh = PPUtils
                        .dip2px(mContext, 225);
                int real_top_position = MimaSetConfirmActPage.this
                        .showKeyBoard(sh);
                MimaSetConfirmActPage.this.updatePosition(real_top_position);
            }
        });
        RelativeLayout.LayoutParams layoutParams_mMobilePwdView = (RelativeLayout.LayoutParams) mMobilePwdView
                .getLayoutParams();
        layoutParams_mMobilePwdView.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams_mMobilePwdView.height = PPUtils.dip2px(mContext, 44);
        layoutParams_mMobilePwdView.addRule(RelativeLayout.BELOW,
                mHint.getId());
        layoutParams_mMobilePwdView.addRule(RelativeLayout.CENTER_HORIZONTAL,
                RelativeLayout.TRUE);
        layoutParams_mMobilePwdView.topMargin = PPUtils.dip2px(mContext, 10);
        mBodyLayout.addView(mMobilePwdView, layoutParams_mMobilePwdView);

        if (mNext == null) {
            mNext = new TextView(mContext);
            mNext.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View v) {
                    if (TextUtils.isEmpty(mSecText)) {
                        ToastUtil.showAtBottom(mContext,
                                OutRes.getString(OutRes.string.mp_check_fail));
                    } else if (!TextUtils.isEmpty(PPUtils
                            .getCheckResult(mSecText))) {
                        ToastUtil.showAtBottom(mContext,
                                PPUtils.getCheckResult(mSecText));
                    } else {
                        mController.clickSetMobilePwd(mSecText, mMd5Text);
                    }
                }
            });
            loadResource.loadViewBackgroundDrawable(mNext,
                    -1073741736,
                    -1073741735,
                    -1073741767);
            updateBtnState(false);
            mNext.setId(PPUtils.getNextId());
            mNext.setGravity(Gravity.CENTER);
            mNext.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
            mNext.setTextColor(0xff999999);
            mNext.setText(OutRes.getString(OutRes.string.next_step));
            mNext.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        }
        RelativeLayout.LayoutParams layoutParams_mNext = (RelativeLayout.LayoutParams) mNext
                .getLayoutParams();
        layoutParams_mNext.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams_mNext.height = PPUtils.dip2px(mContext, 45);
        layoutParams_mNext.addRule(RelativeLayout.BELOW,
                mMobilePwdView.getId());
        layoutParams_mNext.topMargin = PPUtils.dip2px(mContext, 67);
        mBodyLayout.addView(mNext, layoutParams_mNext);
    }

    /**
     * Shows the keyboard at offset sh unless the keyboard height plus sh reaches the screen
     * height; then the offset is clamped to the screen height minus the keyboard height. Returns
     * the offset used. For example, with a 1800 px screen and a 700 px keyboard, sh 600 gives 1300
     * < 1800 and stays 600. sh 1200 gives 1900 and is lowered to 1100.
     */
    final int showKeyBoard(int sh) {
        LogUtil.w(TAG, "showKeyBoard mKeyBoardHeight : " + mKeyBoardHeight);
        // 0 means no height was measured yet, either from the click handler or the initial field
        // value, so the display height minus the status bar is used.
        if (this.mScreenHeight == 0) {
            this.mScreenHeight = mContext.getResources().getDisplayMetrics().heightPixels -
                    PPUtils.getStatusBarHeight(mContext);
        }
        if (this.mKeyBoardHeight + sh < this.mScreenHeight) {
            mKeyBoard.showKeyBoard(this.getView(), sh);
        } else {
            mKeyBoard.showKeyBoard(this.getView(), this.mScreenHeight - this.mKeyBoardHeight);
            sh = this.mScreenHeight - this.mKeyBoardHeight;
        }

        return sh;
    }

    /**
     * Scrolls only when the entry view's bottom in its parent, plus 45 dp, lies below the keyboard
     * offset. For example, a bottom of 700 px plus 135 px gives 835. With the keyboard at 600 the
     * body moves up 235; at 900 nothing moves.
     */
    final void updatePosition(int showKeyBoard) {
        int realToTopMobile = this.mMobilePwdView.getBottom()
                + PPUtils.dip2px(this.mContext, 45);

        LogUtil.w(TAG, "mMobilePwdView Bottom : " + realToTopMobile);
        if (realToTopMobile > showKeyBoard) {
            int up = realToTopMobile - showKeyBoard;
            updateSelfParam(up);
        }
    }

    /**
     * Makes room and then scrolls by up. The body is re-added with an orientation-specific width
     * and a tall bottom padding before the scroll view moves.
     */
    private void updateSelfParam(int up) {
        LogUtil.w(TAG, "updateSelfParam up is : " + up);
        Configuration con = PPUtils.getConfiguration(mContext);
        int h = mContext.getResources().getDisplayMetrics().heightPixels
                - PPUtils.getStatusBarHeight(mContext);
        int top = PPUtils.dip2px(mContext, 15);
        int side = PPUtils.dip2px(mContext, 15);

        // a bottom padding of a full screen height leaves room to scroll the body above the keyboard
        RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(0, 0);
        ll.height = ViewGroup.LayoutParams.MATCH_PARENT;
        if (con.orientation == Configuration.ORIENTATION_PORTRAIT) {
            ll.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mBodyLayout.setPadding(side, top, side, h);
        } else if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            ll.width = PPUtils.dip2px(mContext, 330);
            mBodyLayout.setPadding(0, top, 0, h);
        } else {
            ll.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mBodyLayout.setPadding(side, top, side, h);
        }
        ll.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        // Removing and re-adding the body applies the fresh params. Landscape keeps the 330 dp
        // width and zero side padding of processLandUI.
        this.mMiddleLayout.removeView(mBodyLayout);
        this.mMiddleLayout.addView(this.mBodyLayout, ll);

        // The scroll comes after the padding change, so the scroll view already has enough content
        // height to reach offset up.
        PPUtils.justMoveByCustomScrollView(mContext, mOutScrollView, up, 500);
    }

    /**
     * Accepts only IS_PORT or IS_LAND and logs an error for anything else. It rebuilds only when
     * the value differs from mCurDirection, so repeated calls for the same orientation leave the
     * current views and entry as they are.
     */
    private void updateViewByDirection(String direction) {
        if (IS_PORT.equals(direction)
                || IS_LAND.equals(direction)) {
            if (!direction.equals(mCurDirection)) {
                mCurDirection = direction;
                // Empties the middle layout before a process method re-adds mBodyLayout to it.
                mMiddleLayout.removeAllViews();
                if (IS_PORT.equals(mCurDirection)) {
                    processPortUI();
                } else {
                    processLandUI();
                }
            }
        } else {
            LogUtil.e(TAG,
                    "illegal param for updateViewByDirection!");
        }
    }

    /**
     * Resets the visible field, the keyboard's buffer and both stored strings. With mSecText
     * empty, a press on next only shows the mp_check_fail message.
     */
    public void clearKeyBorad() {
        if (mMobilePwdView != null) {
            mMobilePwdView.clear();
        }
        if (mKeyBoard != null) {
            mKeyBoard.clear();
        }
        mSecText = "";
        mMd5Text = "";
    }

    /**
     * Scrolls back to 0. After 500 ms, the same figure passed for the scroll, it puts back the
     * original 15 dp bottom padding for orientation con, so the tall padding from updateSelfParam
     * remains while the scroll returns.
     */
    public void clearPosition(final Configuration con) {
        PPUtils.justMoveByCustomScrollView(mContext, mOutScrollView, 0, 500);

        // The no-argument Handler binds to the calling thread's Looper, so this method must run on
        // a thread that has one, such as the UI thread.
        Handler h = new Handler();
        h.postDelayed(new Runnable() {

            @Override
            public void run() {
                int up = PPUtils.dip2px(mContext, 15);
                int side = PPUtils.dip2px(mContext, 15);
                if (con.orientation == Configuration.ORIENTATION_PORTRAIT) {
                    mBodyLayout.setPadding(side, up, side, mOriPortPadding);
                } else if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    mBodyLayout.setPadding(0, up, 0, mOriLandPadding);
                } else {
                    mBodyLayout.setPadding(side, up, side, mOriPortPadding);
                }
            }
        }, 500);
    }

    @Override
    public void configChanged(Configuration con) {
        // Undefined or any other orientation is treated as portrait.
        if (con.orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.updateViewByDirection(IS_PORT);
        } else if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.updateViewByDirection(IS_LAND);
        } else {
            this.updateViewByDirection(IS_PORT);
        }
    }

    /**
     * Does nothing if the keyboard was never created.
     */
    public void dismissKeyBoard() {
        if (mKeyBoard != null) {
            mKeyBoard.dismissKeyBoard();
        }
    }

    @Override
    protected void handleExitSDK() {
        mController.handleExitSDK();
    }

    /**
     * Returns false when the keyboard has never been created.
     */
    public boolean ifKeyBoardShown() {
        if (mKeyBoard != null) {
            return mKeyBoard.ifShown();
        }
        return false;
    }

    /**
     * Nests mMiddleLayout in a full-size CustomScrollView inside v, then builds the body for con.
     * configChanged comes last because the process methods add to mMiddleLayout.
     */
    @Override
    public void initContentView(RelativeLayout v, Configuration con) {
        mOutScrollView = new CustomScrollView(mContext);
        v.addView(mOutScrollView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mMiddleLayout = new RelativeLayout(mContext);
        mOutScrollView.addView(mMiddleLayout, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        configChanged(con);
    }

    /**
     * Builds a title bar with a back text view. Its click hides the soft input and asks the
     * controller to exit.
     */
    @Override
    protected CustomTitlebar initTileBar() {
        LogUtil.w(TAG, "enter initTileBar.");
        TextView mTitleBack = new TextView(mContext);
        loadResource
                .loadViewBackgroundDrawable(
                        mTitleBack,
                        -1073741785,
                        -1073741784,
                        -1073741785);
        mTitleBack.setTextColor(Color.WHITE);
        mTitleBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP,
                ToastUtil.parseSize(mContext, 14));
        mTitleBack.setGravity(Gravity.CENTER);
        mTitleBack.setId(PPUtils.getNextId());
        mTitleBack.setText(OutRes.getString(OutRes.string.goback));
        mTitleBack.setLayoutParams(new RelativeLayout.LayoutParams(ToastUtil
                .dip2px(mContext, 52), ToastUtil.dip2px(mContext, 30)));
        CustomNewTitleBar titleBar = new CustomNewTitleBar(mContext, mTitleBack, null);
        titleBar.setId(PPUtils.getNextId());
        titleBar.setLeftClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                PPUtils.hideInputNotAlways(mContext);
                mController.exit();
            }
        });
        return titleBar;
    }

    /**
     * Opens the keyboard by simulating a click, but only when the entry view exists and is shown
     * and no error dialog is visible.
     */
    public void performClickMobilePwdView() {
        if (this.mMobilePwdView != null && this.mMobilePwdView.isShown() &&
                (errorDialogPage == null || !errorDialogPage.isShown())) {
            this.mMobilePwdView.performClick();
        }
    }

    /**
     * Computes how far the next button's bottom, plus its own height and 45 dp, extends past the
     * display height minus the status bar, then jumps there at once. For example, with a screen of
     * 1800, a bottom of 1700, a height of 135 and 135 for 45 dp, up is 170. A result of zero or
     * less leaves the view where it is.
     */
    public void scrollToTop() {
        int h = mContext.getResources().getDisplayMetrics().heightPixels
                - PPUtils.getStatusBarHeight(mContext);
        int up = PPUtils.dip2px(mContext, 45) + mNext.getBottom() + mNext.getHeight() - h;
        LogUtil.w(TAG, "scrollToTop up : " + up);
        LogUtil.w(TAG, "scrollToTop mNext.getBottom() : " + mNext.getBottom());
        LogUtil.w(TAG, "scrollToTop mNext.getHeight() : " + mNext.getHeight());

        if (up > 0) {
            MoveImme(up);
        }
    }

    /**
     * Enabled shows white text, and disabled shows the grey 0xff999999 set at creation. Enabling
     * does not check the entry; the click handler still does that.
     */
    public void updateBtnState(boolean val) {
        if (val) {
            mNext.setEnabled(true);
            mNext.setTextColor(Color.WHITE);
        } else {
            mNext.setEnabled(false);
            mNext.setTextColor(0xff999999);
        }
    }

}
