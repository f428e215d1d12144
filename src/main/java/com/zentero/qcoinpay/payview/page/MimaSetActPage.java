/*
 * Builds a page where the user enters a six-digit mobile password on a custom on-screen keyboard,
 * then passes a valid entry to the controller for confirmation. initContentView nests a middle
 * layout inside a custom scroll view and calls configChanged, which rebuilds the body for portrait
 * or landscape only when the orientation actually changes. Tapping the edit view creates the
 * keyboard on first use, clears earlier input and shows the keyboard. If the keyboard would cover
 * the field, it also pads the body and scrolls it up. Keyboard callbacks in mDefaultlistener
 * record the text, validate it on the final state, and scroll and pad the page back through
 * clearPosition.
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
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.DefaultViewPage;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.MimaSetClickController;
import com.zentero.qcoinpay.payview.customview.CustomNewTitleBar;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.safeboard.MobileKeyBoard;
import com.zentero.qcoinpay.safeboard.MobileKeyBoardEditView;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

public class MimaSetActPage extends DefaultViewPage {

	/**
	 * Receives the validated password and exit requests; set by the constructor and never
	 * replaced.
	 */
	MimaSetClickController mController;

	/**
	 * Holds the title, hint and edit view; created once and reused, with its children removed and
	 * re-added on each orientation rebuild.
	 */
	RelativeLayout mBodyLayout;

	private static final String TAG = "MimaSetActPage";

	/**
	 * Keyboard height plus a 10dp gap, refreshed on every tap of the edit view before showKeyBoard
	 * reads it.
	 */
	int mKeyBoardHeight;

	/**
	 * Page height captured on each tap; zero until the page is laid out, in which case
	 * showKeyBoard derives it from the display.
	 */
	int mScreenHeight;

	MobileKeyBoardEditView mMobilePwdView;

	MobileKeyBoard mKeyBoard;

	/**
	 * Current keyboard text; set only once six characters are typed, otherwise empty, and reset by
	 * clearKeyBorad.
	 */
	String mSecText;

	/**
	 * Bottom padding restored after the keyboard closes; updateSelfParam temporarily replaces it
	 * with the screen height.
	 */
	int mOriPortPadding;

	int mOriLandPadding;

	/**
	 * Outer scroll container that updateSelfParam and clearPosition scroll by a pixel offset.
	 */
	private CustomScrollView mOutScrollView;

	/**
	 * Direct child of the scroll view that holds mBodyLayout; cleared whenever the orientation
	 * changes.
	 */
	private RelativeLayout mMiddleLayout;

	private TextView mName;

	private TextView mHint;

	/**
	 * Attached once, when a tap first builds the keyboard, so every later keyboard callback on
	 * this page arrives here.
	 */
	MobileKeyBoard.KeyChangedListener mDefaultlistener = new MobileKeyBoard.KeyChangedListener() {

		@Override
		public void onStateChanged(String text, int state) {
			// State 1 triggers validation. Empty text shows a failure toast, and a non-empty check
			// result from PPUtils is shown as the toast. Only text that passes both checks goes to
			// the controller. Because onTextChanged empties mSecText below six characters, a short
			// entry lands in the first branch.
			if (state == 1) {
				LogUtil.w(TAG, "onStateChanged state = " + state);
				mSecText = text;
				if (TextUtils.isEmpty(mSecText)) {
					ToastUtil.showAtBottom(mContext, OutRes.getString(OutRes.string.mp_check_fail));
				} else if (!TextUtils.isEmpty(PPUtils.getCheckResult(mSecText))) {
					ToastUtil.showAtBottom(mContext, PPUtils.getCheckResult(mSecText));
				} else {
					mController.gotoConfirmMobilePwd(mSecText);
				}
			}
			// Runs on every state change, not only state 1, so the page is scrolled back and its
			// padding restored each time.
			Configuration configuration = PPUtils.getConfiguration(mContext);
			clearPosition(configuration);
		}

		@Override
		public void onTextChanged(String text, int length) {
			LogUtil.w(TAG, "onTextChanged length = " + length);
			// Updates the edit view's filled-cell count before deciding whether the text is
			// complete.
			mMobilePwdView.setLength(length);
			if (length == 6) {
				mSecText = text;
			} else {
				mSecText = "";
			}
		}
	};

	public MimaSetActPage(Activity activity, MimaSetClickController controller) {
		super(activity);
		this.mController = controller;

		// Both paddings are assigned before init() runs, so they hold their 15dp values from the
		// first layout on.
		mOriPortPadding = PPUtils.dip2px(mContext, 15);
		mOriLandPadding = PPUtils.dip2px(mContext, 15);

		init();
	}

	/**
	 * Lays out the landscape body as a fixed 330dp column, centred horizontally with no side
	 * padding. The title sits above the hint (24dp gap), which sits above the 44dp edit view.
	 * Views built earlier keep their text and ids; only their layout params and placement are
	 * redone. mMiddleLayout must already exist and be emptied, since mBodyLayout is added to it
	 * here.
	 */
	private void processLandUI() {
		if (mBodyLayout == null) {
			mBodyLayout = new RelativeLayout(mContext);
			mBodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		// Detaches the reused children so they can be added again, since a view with a parent
		// cannot be added to another layout.
		mBodyLayout.removeAllViews();

		int defaultPadding = PPUtils.dip2px(mContext, 15);
		int defaultDownPadding = mOriLandPadding;
		int defaultLRPadding = 0;
		mBodyLayout.setPadding(defaultLRPadding, defaultPadding, defaultLRPadding, defaultDownPadding);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mBodyLayout.getLayoutParams();
		param.width = LayoutParams.MATCH_PARENT;
		param.height = LayoutParams.MATCH_PARENT;
		param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mMiddleLayout.addView(mBodyLayout, param);

		// title
		if (mName == null) {
			mName = new TextView(mContext);
			// Generated ids let the hint and edit view anchor BELOW their neighbours.
			mName.setId(PPUtils.getNextId());
			mName.setGravity(Gravity.CENTER);
			mName.setTextColor(0xFF000000);
			mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mName.setText(OutRes.getString(OutRes.string.set_mobile_pwd));
			mName.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams nameParam = (RelativeLayout.LayoutParams) mName.getLayoutParams();
		nameParam.width = PPUtils.dip2px(mContext, 330);
		nameParam.height = LayoutParams.WRAP_CONTENT;
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		nameParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mBodyLayout.addView(mName, nameParam);

		// hint
		if (mHint == null) {
			mHint = new TextView(mContext);
			mHint.setId(PPUtils.getNextId());
			mHint.setTextColor(0xFF999999);
			mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mHint.setText(OutRes.getString(OutRes.string.mobile_pwd_hint1));
			mHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams hintParam = (RelativeLayout.LayoutParams) mHint.getLayoutParams();
		hintParam.width = PPUtils.dip2px(mContext, 330);
		hintParam.height = LayoutParams.WRAP_CONTENT;
		hintParam.addRule(RelativeLayout.BELOW, mName.getId());
		hintParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		hintParam.topMargin = PPUtils.dip2px(mContext, 24);
		mBodyLayout.addView(mHint, hintParam);

		// editview
		if (mMobilePwdView == null) {
			mMobilePwdView = new MobileKeyBoardEditView(mContext);
			mMobilePwdView.setId(PPUtils.getNextId());
			mMobilePwdView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}

		// A new listener is set on each rebuild, so a tap uses this orientation's 200dp keyboard
		// offset.
		mMobilePwdView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				if (mKeyBoard == null) {
					mKeyBoard = new MobileKeyBoard(mContext);
					mKeyBoard.setOnTextChangeListener(mDefaultlistener);
				}
				// Clears any earlier entry so each tap starts a fresh input.
				clearKeyBorad();
				mKeyBoardHeight = mKeyBoard.getHeight() + PPUtils.dip2px(mContext, 10);
				mScreenHeight = getView().getHeight();
				LogUtil.w(TAG, "enter scrollBy land");
				int distance = PPUtils.dip2px(mContext, 200);
				int real_top_position = showKeyBoard(distance);
				LogUtil.w(TAG, "real_top_position is : " + real_top_position);
				updatePosition(real_top_position);
			}
		});
		RelativeLayout.LayoutParams mobilePwdParam = (RelativeLayout.LayoutParams) mMobilePwdView.getLayoutParams();
		mobilePwdParam.width = PPUtils.dip2px(mContext, 330);
		mobilePwdParam.height = PPUtils.dip2px(mContext, 44);
		mobilePwdParam.addRule(RelativeLayout.BELOW, mHint.getId());
		mobilePwdParam.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mobilePwdParam.topMargin = PPUtils.dip2px(mContext, 10);
		mBodyLayout.addView(mMobilePwdView, mobilePwdParam);

		mBodyLayout.invalidate();

	}

	/**
	 * Portrait counterpart of processLandUI. The body and its children fill the width inside 15dp
	 * side padding, the hint sits 50dp below the title, and a tap opens the keyboard at a 225dp
	 * offset.
	 */
	private void processPortUI() {
		if (mBodyLayout == null) {
			mBodyLayout = new RelativeLayout(mContext);
			mBodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		mBodyLayout.removeAllViews();

		int defaultPadding = PPUtils.dip2px(mContext, 15);
		int defaultDownPadding = mOriPortPadding;
		int defaultLRPadding = PPUtils.dip2px(mContext, 15);
		mBodyLayout.setPadding(defaultLRPadding, defaultPadding, defaultLRPadding, defaultDownPadding);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mBodyLayout.getLayoutParams();
		param.width = LayoutParams.MATCH_PARENT;
		param.height = LayoutParams.MATCH_PARENT;
		param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mMiddleLayout.addView(mBodyLayout, param);

		// title
		if (mName == null) {
			mName = new TextView(mContext);
			mName.setId(PPUtils.getNextId());
			mName.setGravity(Gravity.CENTER);
			mName.setTextColor(0xFF000000);
			mName.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mName.setText(OutRes.getString(OutRes.string.set_mobile_pwd));
			mName.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams nameParam = (RelativeLayout.LayoutParams) mName.getLayoutParams();
		nameParam.width = LayoutParams.MATCH_PARENT;
		nameParam.height = LayoutParams.WRAP_CONTENT;
		nameParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mBodyLayout.addView(mName, nameParam);

		// hint
		if (mHint == null) {
			mHint = new TextView(mContext);
			mHint.setId(PPUtils.getNextId());
			mHint.setTextColor(0xFF999999);
			mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mHint.setText(OutRes.getString(OutRes.string.mobile_pwd_hint1));
			mHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams hintParam = (RelativeLayout.LayoutParams) mHint.getLayoutParams();
		hintParam.width = LayoutParams.MATCH_PARENT;
		hintParam.height = LayoutParams.WRAP_CONTENT;
		hintParam.addRule(RelativeLayout.BELOW, mName.getId());
		hintParam.topMargin = PPUtils.dip2px(mContext, 50);
		mBodyLayout.addView(mHint, hintParam);

		// editview
		if (mMobilePwdView == null) {
			mMobilePwdView = new MobileKeyBoardEditView(mContext);
			mMobilePwdView.setId(PPUtils.getNextId());
			mMobilePwdView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		mMobilePwdView.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				if (mKeyBoard == null) {
					mKeyBoard = new MobileKeyBoard(mContext);
					mKeyBoard.setOnTextChangeListener(mDefaultlistener);
				}

				clearKeyBorad();
				mKeyBoardHeight = mKeyBoard.getHeight() + PPUtils.dip2px(mContext, 10);
				mScreenHeight = getView().getHeight();

				LogUtil.w(TAG, "enter scrollBy port");
				int distance = PPUtils.dip2px(mContext, 225);
				int real_top_position = showKeyBoard(distance);
				updatePosition(real_top_position);

			}
		});
		RelativeLayout.LayoutParams mobilePwdParam = (RelativeLayout.LayoutParams) mMobilePwdView.getLayoutParams();
		mobilePwdParam.width = LayoutParams.MATCH_PARENT;
		mobilePwdParam.height = PPUtils.dip2px(mContext, 44);
		mobilePwdParam.addRule(RelativeLayout.BELOW, mHint.getId());
		mobilePwdParam.topMargin = PPUtils.dip2px(mContext, 10);
		mBodyLayout.addView(mMobilePwdView, mobilePwdParam);
	}

	/**
	 * Opens the keyboard with its top at the requested offset when it fits, otherwise pins it to
	 * the bottom, and returns the top actually used. Example: with an 800 px keyboard, distance
	 * 600 and a 1800 px screen, 1400 < 1800, so it opens at 600. With a 1200 px screen, it opens
	 * at 1200 - 800 = 400 and returns 400. mKeyBoard must already exist, which the tap handlers
	 * ensure.
	 */
	final int showKeyBoard(int distance) {
		LogUtil.w(TAG, "showKeyBoard mKeyBoardHeight : " + mKeyBoardHeight);
		int real_top_position = distance;
		// Zero means the view has not been measured yet, so the display height minus the status
		// bar is used instead.
		if (mScreenHeight == 0) {
			int screenheight = mContext.getResources().getDisplayMetrics().heightPixels;
			mScreenHeight = screenheight - PPUtils.getStatusBarHeight(mContext);
		}
		if (mKeyBoardHeight + distance < mScreenHeight) {
			mKeyBoard.showKeyBoard(getView(), distance);
		} else {
			mKeyBoard.showKeyBoard(getView(), mScreenHeight - mKeyBoardHeight);
			real_top_position = mScreenHeight - mKeyBoardHeight;
		}
		return real_top_position;
	}

	/**
	 * Scrolls only when the edit view's bottom plus a 45dp margin falls below the keyboard's top.
	 * Example: bottom 500 px, plus 45dp = 135 px at density 3, against a keyboard top of 400 gives
	 * 635 > 400, so the page moves up by 235.
	 */
	final void updatePosition(int realTopPosition) {
		int bottom = mMobilePwdView.getBottom() + PPUtils.dip2px(mContext, 45);
		LogUtil.w(TAG, "mMobilePwdView Bottom : " + bottom);
		if (bottom > realTopPosition) {
			updateSelfParam(bottom - realTopPosition);
		}
	}

	/**
	 * Sets the body's bottom padding to the full usable screen height, giving the scroll view room
	 * to move the content up by the requested amount, then scrolls. The width follows the current
	 * orientation, matching processLandUI or processPortUI. The body is removed and re-added with
	 * fresh params rather than edited in place.
	 */
	private void updateSelfParam(int up) {
		LogUtil.w(TAG, "updateSelfParam up is : " + up);
		Configuration con = PPUtils.getConfiguration(mContext);
		// enlarge the bottom padding so the content can scroll above the keyboard
		int screenHeight = mContext.getResources().getDisplayMetrics().heightPixels
				- PPUtils.getStatusBarHeight(mContext);
		int originalPadding = PPUtils.dip2px(mContext, 15);
		int defaultLRPadding = PPUtils.dip2px(mContext, 15);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(0, 0);
		param.height = LayoutParams.MATCH_PARENT;
		if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			param.width = PPUtils.dip2px(mContext, 330);
			mBodyLayout.setPadding(0, originalPadding, 0, screenHeight);
		} else {
			param.width = LayoutParams.MATCH_PARENT;
			mBodyLayout.setPadding(defaultLRPadding, originalPadding, defaultLRPadding, screenHeight);
		}
		param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mMiddleLayout.removeView(mBodyLayout);
		mMiddleLayout.addView(mBodyLayout, param);
		PPUtils.justMoveByCustomScrollView(mContext, mOutScrollView, up, 500);
	}

	/**
	 * Accepts only IS_PORT or IS_LAND; anything else is logged and ignored. A repeat of the
	 * inherited mCurDirection returns early so the layout is not rebuilt without need.
	 */
	private void updateViewByDirection(String curDirection) {
		if (IS_PORT.equals(curDirection) || IS_LAND.equals(curDirection)) {
			if (!curDirection.equals(mCurDirection)) {
				mCurDirection = curDirection;
			} else {
				return;
			}
		} else {
			LogUtil.e(TAG, "illegal param for updateViewByDirection!");
			return;
		}
		mMiddleLayout.removeAllViews();

		if (IS_PORT.equals(mCurDirection)) {
			processPortUI();
		} else {
			processLandUI();
		}
	}

	/**
	 * The null checks let this run before the edit view or keyboard has been built.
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
	 * Scrolls back to the top first, then restores the original paddings after a delay equal to
	 * the value passed to the scroll. The padding therefore shrinks only after the scroll has had
	 * that long to run. The Handler binds to the calling thread, which must have a Looper.
	 */
	public void clearPosition(final Configuration configuration) {
		PPUtils.justMoveByCustomScrollView(mContext, mOutScrollView, 0, 500);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				int defaultPadding = PPUtils.dip2px(mContext, 15);
				int defaultDownPadding = mOriPortPadding;
				int defaultLRPadding = PPUtils.dip2px(mContext, 15);

				// Uses the orientation captured when the keyboard callback fired, even if the
				// device rotated during the delay.
				if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
					mBodyLayout.setPadding(0, defaultPadding, 0, mOriLandPadding);
				} else {
					mBodyLayout.setPadding(defaultLRPadding, defaultPadding, defaultLRPadding,
							defaultDownPadding);
				}

			}
		}, 500);
	}

	@Override
	public void configChanged(Configuration con) {
		if (con.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateViewByDirection(IS_LAND);
		} else {
			updateViewByDirection(IS_PORT);
		}

	}

	@Override
	protected void handleExitSDK() {
		// Exit handling is left entirely to the controller.
		mController.handleExitSDK();
	}

	public void dismissKeyBoard() {
		if (mKeyBoard != null) {
			mKeyBoard.dismissKeyBoard();
		}
	}

	/**
	 * Reports false until a first tap has created the keyboard.
	 */
	public boolean ifKeyBoardShown() {
		return mKeyBoard != null ? mKeyBoard.ifShown() : false;
	}

	@Override
	public void initContentView(RelativeLayout contentLay, Configuration con) {
		// The scroll view and middle layout must exist before configChanged, because both
		// orientation layouts add their body to mMiddleLayout.
		mOutScrollView = new CustomScrollView(mContext);
		contentLay.addView(mOutScrollView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));

		mMiddleLayout = new RelativeLayout(mContext);
		mOutScrollView.addView(mMiddleLayout, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		configChanged(con);
	}

	@Override
	protected CustomTitlebar initTileBar() {
		LogUtil.w(TAG, "enter initTileBar.");
		TextView leftTextView = new TextView(mContext);
		loadResource.loadViewBackgroundDrawable(leftTextView, -1073741785, -1073741784, -1073741785);
		leftTextView.setTextColor(Color.WHITE);
		leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToastUtil.parseSize(mContext, 14));
		leftTextView.setGravity(Gravity.CENTER);
		leftTextView.setId(PPUtils.getNextId());
		leftTextView.setText(OutRes.getString(OutRes.string.goback));
		leftTextView.setLayoutParams(new RelativeLayout.LayoutParams(ToastUtil.dip2px(mContext, 52),
				ToastUtil.dip2px(mContext, 30)));
		// The title bar carries only a left back button; the right slot is passed as null.
		CustomNewTitleBar titlebar = new CustomNewTitleBar(mContext, leftTextView, null);
		titlebar.setId(PPUtils.getNextId());
		titlebar.setLeftClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// Hides any system soft input before the controller exits.
				PPUtils.hideInputNotAlways(mContext);
				mController.exit();
			}
		});
		return titlebar;
	}

	/**
	 * Runs the same tap path as a user click, but only when the edit view exists and is visible,
	 * so a hidden page does not open the keyboard.
	 */
	public void performClickMobilePwdView() {
		if (mMobilePwdView != null && mMobilePwdView.isShown()) {
			mMobilePwdView.performClick();
		}
	}

}
