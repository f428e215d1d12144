/*
 * Builds a result screen that shows a logo, a success hint and a full-width back button, and sends
 * every exit path to the controller. initContentView wraps a RelativeLayout in a CustomScrollView,
 * then configChanged maps the device orientation to a direction string. updateViewByDirection
 * rebuilds the screen only when that direction changes. The logo, hint, back button and body
 * layout are created once and reused across rotations, and each rebuild rewrites only their layout
 * parameters. scrollToTop can later shift the scroll view so the back button fits on screen.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.DefaultViewPage;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.MimaSetResultClickController;
import com.zentero.qcoinpay.payview.customview.CustomNewTitleBar;
import com.zentero.qcoinpay.payview.customview.CustomScrollView;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

public class MimaSetResultPage extends DefaultViewPage {
	private static final String TAG = "MimaSetResultPage";
	/**
	 * Receives the exit requests from the back button, the title bar's left button and the
	 * SDK-exit hook.
	 */
	MimaSetResultClickController mController;
	// 外层滚动视图，scrollToTop 时用于上移内容
	private CustomScrollView mOutScrollView = null;
	/**
	 * The only child of the scroll view; it is emptied and refilled on each orientation change.
	 */
	private RelativeLayout mMiddleLayout = null;
	/**
	 * Created on first use and kept, so ids, text and listeners are set once; later rebuilds
	 * change only its LayoutParams.
	 */
	private RelativeLayout mBodyLayout = null;
	private ImageView mLogo = null;
	private TextView mHint = null;
	private TextView mBack = null;

	public MimaSetResultPage(Activity activity,
	        MimaSetResultClickController controller) {
		super(activity);
		mController = controller;
		// The controller is stored before init() runs, so anything init() reaches that uses
		// mController sees it set.
		init();
	}

	@Override
	protected void handleExitSDK() {
		mController.handleExitSDK();
	}

	@Override
	public void initContentView(RelativeLayout parent,
	        Configuration configuration) {
		// The scroll view fills the parent and the middle layout fills the scroll view, so content
		// taller than the screen can be scrolled.
		mOutScrollView = new CustomScrollView(mContext);
		parent.addView(mOutScrollView, new RelativeLayout.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.MATCH_PARENT));
		mMiddleLayout = new RelativeLayout(mContext);
		mOutScrollView.addView(mMiddleLayout, new ViewGroup.LayoutParams(
		        ViewGroup.LayoutParams.MATCH_PARENT,
		        ViewGroup.LayoutParams.MATCH_PARENT));
		// Builds the first layout, unless mCurDirection already matches the detected direction.
		configChanged(configuration);
	}

	@Override
	public void configChanged(Configuration configuration) {
		if (configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
			updateViewByDirection(IS_PORT);
		} else if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateViewByDirection(IS_LAND);
		} else {
			// Any orientation other than landscape, such as an undefined one, falls back to the
			// portrait layout.
			updateViewByDirection(IS_PORT);
		}
	}

	private void updateViewByDirection(String curDirection) {
		// Only the two known direction strings are accepted; anything else is logged and ignored
		// without touching the views.
		if (!IS_PORT.equals(curDirection)
		        && !IS_LAND.equals(curDirection)) {
			LogUtil.e(TAG,
			        "illegal param for updateViewByDirection!");
			return;
		}
		// A configuration change that keeps the same orientation leaves the current views
		// untouched.
		if (curDirection.equals(mCurDirection)) {
			return;
		}
		mCurDirection = curDirection;
		// The body must be detached before it is added again, because Android's addView throws
		// when a view already has a parent.
		mMiddleLayout.removeAllViews();
		if (IS_PORT.equals(mCurDirection)) {
			processPortUI();
		} else {
			processLandUI();
		}
	}

	private void processLandUI() {
		// 整个body
		if (null == mBodyLayout) {
			mBodyLayout = new RelativeLayout(mContext);
			// Placeholder zero-size params give the later getLayoutParams cast a non-null
			// RelativeLayout.LayoutParams to edit.
			mBodyLayout
			        .setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		// Detaches the reused logo, hint and button so they can be re-added without the
		// already-has-a-parent error.
		mBodyLayout.removeAllViews();
		// Landscape clears the padding that the portrait layout sets on the same body.
		mBodyLayout.setPadding(0, 0, 0, 0);
		RelativeLayout.LayoutParams bodyLp = (RelativeLayout.LayoutParams) mBodyLayout
		        .getLayoutParams();
		bodyLp.width = LayoutParams.MATCH_PARENT;
		bodyLp.height = LayoutParams.MATCH_PARENT;
		bodyLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
		        RelativeLayout.TRUE);
		mMiddleLayout.addView(mBodyLayout, bodyLp);

		if (null == mLogo) {
			mLogo = new ImageView(mContext);
			// A generated id is needed because the hint is positioned BELOW this view by id.
			mLogo.setId(PPUtils.getNextId());
			mLogo.setBackgroundDrawable(loadResource
			        .getResourceDrawable(1073741917));
			mLogo.setScaleType(ScaleType.FIT_XY);
			mLogo.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) mLogo
		        .getLayoutParams();
		logoLp.width = PPUtils.dip2px(mContext, 75);
		logoLp.height = PPUtils.dip2px(mContext, 75);
		logoLp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
		        RelativeLayout.TRUE);
		logoLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
		        RelativeLayout.TRUE);
		// The landscape layout has no body padding, so the logo's 45dp top margin supplies the gap
		// above it.
		logoLp.topMargin = PPUtils.dip2px(mContext, 45);
		mBodyLayout.addView(mLogo, logoLp);

		if (null == mHint) {
			mHint = new TextView(mContext);
			mHint.setId(PPUtils.getNextId());
			mHint.setGravity(Gravity.CENTER);
			mHint.setTextColor(Color.BLACK);
			mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mHint.setText(OutRes
			        .getString(OutRes.string.set_mobile_pwd_succ));
			mHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams hintLp = (RelativeLayout.LayoutParams) mHint
		        .getLayoutParams();
		hintLp.width = LayoutParams.MATCH_PARENT;
		hintLp.height = LayoutParams.WRAP_CONTENT;
		// These rules sit on the same params object across rotations; addRule with the same verb
		// overwrites the earlier value.
		hintLp.addRule(RelativeLayout.BELOW, mLogo.getId());
		hintLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
		        RelativeLayout.TRUE);
		hintLp.topMargin = PPUtils.dip2px(mContext, 10);
		mBodyLayout.addView(mHint, hintLp);

		if (null == mBack) {
			mBack = new TextView(mContext);
			mBack.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					// Tapping the back button leaves through the controller, as the title bar
					// button does.
					mController.exit();
				}
			});
			
			loadResource.loadViewBackgroundDrawable(mBack, -1073741736,
			        -1073741735, -1073741736);
			mBack.setId(PPUtils.getNextId());
			mBack.setGravity(Gravity.CENTER);
			mBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mBack.setTextColor(Color.WHITE);
			mBack.setText(OutRes
			        .getString(OutRes.string.goback));
			mBack.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) mBack
		        .getLayoutParams();
		// A fixed 330dp width equals the portrait content width of 360dp minus 2 x 15dp padding,
		// so the button keeps the same size in both orientations.
		backLp.width = PPUtils.dip2px(mContext, 330);
		backLp.height = PPUtils.dip2px(mContext, 45);
		backLp.addRule(RelativeLayout.BELOW, mHint.getId());
		backLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
		        RelativeLayout.TRUE);
		// Placed 47dp below the hint, much closer than the 200dp used in portrait, because
		// landscape has less height.
		backLp.topMargin = PPUtils.dip2px(mContext, 47);
		mBodyLayout.addView(mBack, backLp);
	}

	private void processPortUI() {
		if (null == mBodyLayout) {
			mBodyLayout = new RelativeLayout(mContext);
			mBodyLayout
			        .setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		mBodyLayout.removeAllViews();
		// In portrait the 107dp top padding replaces the logo margin; the sides get 15dp each.
		int paddingTop = PPUtils.dip2px(mContext, 107);
		int paddingLeft = PPUtils.dip2px(mContext, 15);
		mBodyLayout.setPadding(paddingLeft, paddingTop, paddingLeft, 0);
		RelativeLayout.LayoutParams bodyLp = (RelativeLayout.LayoutParams) mBodyLayout
		        .getLayoutParams();
		// A 360dp-wide centred body leaves 330dp for content after padding.
		bodyLp.width = PPUtils.dip2px(mContext, 360);
		bodyLp.height = LayoutParams.MATCH_PARENT;
		bodyLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
		        RelativeLayout.TRUE);
		mMiddleLayout.addView(mBodyLayout, bodyLp);

		if (null == mLogo) {
			mLogo = new ImageView(mContext);
			mLogo.setId(PPUtils.getNextId());
			mLogo.setBackgroundDrawable(loadResource
			        .getResourceDrawable(1073741917));
			mLogo.setScaleType(ScaleType.FIT_XY);
			mLogo.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams logoLp = (RelativeLayout.LayoutParams) mLogo
		        .getLayoutParams();
		logoLp.width = PPUtils.dip2px(mContext, 100);
		logoLp.height = PPUtils.dip2px(mContext, 100);
		logoLp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
		        RelativeLayout.TRUE);
		logoLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
		        RelativeLayout.TRUE);
		// The margin must be reset because a previous landscape pass set 45dp on this same params
		// object.
		logoLp.topMargin = 0;
		mBodyLayout.addView(mLogo, logoLp);

		if (null == mHint) {
			mHint = new TextView(mContext);
			mHint.setId(PPUtils.getNextId());
			mHint.setGravity(Gravity.CENTER);
			mHint.setTextColor(Color.BLACK);
			mHint.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mHint.setText(OutRes
			        .getString(OutRes.string.set_mobile_pwd_succ));
			mHint.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams hintLp = (RelativeLayout.LayoutParams) mHint
		        .getLayoutParams();
		hintLp.width = LayoutParams.MATCH_PARENT;
		hintLp.height = LayoutParams.WRAP_CONTENT;
		hintLp.addRule(RelativeLayout.BELOW, mLogo.getId());
		hintLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
		        RelativeLayout.TRUE);
		hintLp.topMargin = PPUtils.dip2px(mContext, 21);
		mBodyLayout.addView(mHint, hintLp);

		if (null == mBack) {
			mBack = new TextView(mContext);
			mBack.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					mController.exit();
				}
			});
			loadResource.loadViewBackgroundDrawable(mBack, -1073741736,
			        -1073741735, -1073741736);
			mBack.setId(PPUtils.getNextId());
			mBack.setGravity(Gravity.CENTER);
			mBack.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mBack.setTextColor(Color.WHITE);
			mBack.setText(OutRes
			        .getString(OutRes.string.goback));
			mBack.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams backLp = (RelativeLayout.LayoutParams) mBack
		        .getLayoutParams();
		// MATCH_PARENT fills the padded 330dp content width of the body.
		backLp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		backLp.height = PPUtils.dip2px(mContext, 45);
		backLp.addRule(RelativeLayout.CENTER_HORIZONTAL,
		        RelativeLayout.TRUE);
		backLp.addRule(RelativeLayout.BELOW, mHint.getId());
		// The 200dp gap pushes the button low, which is the case scrollToTop handles on short
		// screens.
		backLp.topMargin = PPUtils.dip2px(mContext, 200);
		mBodyLayout.addView(mBack, backLp);
	}

	@Override
	protected CustomTitlebar initTileBar() {
		LogUtil.w(TAG, "enter initTileBar.");
		TextView leftTextView = new TextView(mContext);
		// The left button gets its background drawables through loadResource, as the page's own
		// back button does.
		loadResource.loadViewBackgroundDrawable(leftTextView, -1073741785,
				-1073741784, -1073741785);
		leftTextView.setTextColor(Color.WHITE);
		leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToastUtil.parseSize(mContext, 14));
		leftTextView.setGravity(Gravity.CENTER);
		leftTextView.setId(PPUtils.getNextId());
		leftTextView.setText(OutRes
                .getString(OutRes.string.goback));
		// The left button is fixed at 52 by 30 dp, converted with ToastUtil rather than PPUtils.
		LayoutParams layoutParams = new LayoutParams(ToastUtil.dip2px(mContext, 52),
		        ToastUtil.dip2px(mContext, 30));
		leftTextView.setLayoutParams(layoutParams);
		CustomNewTitleBar titleBar = new CustomNewTitleBar(mContext, leftTextView, null);
		// Gives the title bar its own generated id, as the body views get.
		titleBar.setId(PPUtils.getNextId());
		titleBar.setLeftClickListener(new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				// Hides the soft keyboard before leaving, so it does not stay up after the page
				// exits.
				PPUtils.hideInputNotAlways(mContext);
				mController.exit();
			}
		});
		return titleBar;
	}

	public void scrollToTop() {
		// The usable height is the screen height minus the status bar, in pixels.
		int height = this.mContext.getResources().getDisplayMetrics().heightPixels - PPUtils.getStatusBarHeight(mContext);
		// getBottom and getHeight are 0 before layout and mBack must already exist, so call this
		// only after a layout pass. For example, with a usable height of 1800px, a bottom of 1700,
		// a height of 90 and 45dp = 90px, up = 1700 + 90 + 90 - 1800 = 80, so the view scrolls
		// 80px. With a bottom of 1500, up = -120 and nothing moves.
		int up = mBack.getBottom() + PPUtils.dip2px(mContext, 45) + mBack.getHeight() - height;
		LogUtil.w(TAG, "scrollToTop up : " + up);
		LogUtil.w(TAG, "scrollToTop mBack.getBottom() : " + mBack.getBottom());
		LogUtil.w(TAG, "scrollToTop mBack.getHeight() : " + mBack.getHeight());
		// Scrolls only when the button plus the extra space would pass the visible area; zero or a
		// negative overflow leaves the view in place.
		if (up > 0) {
			PPUtils.justMoveByCustomScrollView(this.mContext,
			        mOutScrollView, up, 500);
		}
	}
}
