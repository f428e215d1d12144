/*
 * Builds the mobile-password settings screen in code. It is a scrollable page with a password row,
 * a hint line under it and a forget-password row. initContentView creates the scroll container,
 * lays the rows out for the current orientation through configChanged, and then calls
 * updateViewByParam with the user's hasMP flag to set labels, icons and click handlers. Later
 * rotations go through configChanged again: the row views are built once and only re-attached, so
 * their texts, visibility and listeners carry over. Every user action is handed to
 * MimaManClickController.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.DefaultViewPage;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.controller.MimaManClickController;
import com.zentero.qcoinpay.payview.customview.CustomMobilePwdDialog;
import com.zentero.qcoinpay.payview.customview.CustomNewTitleBar;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.user.UserInfo;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

/**
 * Silences the deprecation warnings raised by the setBackgroundDrawable calls in
 * updateViewByParam.
 */
@SuppressWarnings("deprecation")
public class MimaManActPage extends DefaultViewPage {
	/**
	 * Receives every action from this page: the title-bar back click, handleExitSDK, and the row
	 * clicks wired in updateViewByParam.
	 */
	MimaManClickController mController;
	private static final String TAG = "MimaActPage";

	/**
	 * 手机密码入口下方的提示文字
	 */
	private TextView mMobilePwdHintTV;

	/**
	 * Each of these is created lazily on the first layout pass and kept for the page's lifetime. A
	 * rebuild detaches and re-adds the same instances rather than making new ones.
	 */
	private RelativeLayout mBodyLayout, mMobilePwdLayout;
	private RelativeLayout mMiddleLayout, mForgetMobilePwdLayout;
	private ScrollView mOutScrollView;

	public CustomMobilePwdDialog mMobilePwdDialog;

	/**
	 * Label of the password row; its text is overwritten by updateViewByParam according to whether
	 * a password exists.
	 */
	private TextView mMobilePwdLeftTV;
	/**
	 * The arrow and the toggle image share the right end of the password row; after
	 * updateViewByParam exactly one of them is VISIBLE and the other GONE.
	 */
	private ImageView mMobilePwdRightArrowIV;
	private ImageView mMobilePwdRightBtnIV;

	public static enum MobilePwdOverlayState {
		enterPwd,
		canRetry,
		noRetry,
		noDefine;
	}

	/**
	 * The controller is stored before init() runs, so any code reached from init that uses
	 * mController finds it set.
	 */
	public MimaManActPage(Activity context, MimaManClickController controller) {
		super(context);
		mController = controller;
		init();
	}

	/**
	 * Passes the request straight to the controller; no view state changes here.
	 */
	@Override
	protected void handleExitSDK() {
		mController.handleExitSDK();
	}

	/**
	 * Builds a title bar whose only left view is a 52x30 text button showing the goback string. A
	 * click calls PPUtils.hideInputNotAlways first and mController.exit() after it.
	 */
	@Override
	protected CustomTitlebar initTileBar() {
		TextView view = new TextView(mContext);
		loadResource.loadViewBackgroundDrawable(view, -1073741785, -1073741784, -1073741785);
		view.setTextColor(Color.WHITE);
		view.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ToastUtil.parseSize(mContext, 14));
		view.setGravity(Gravity.CENTER);
		view.setId(PPUtils.getNextId());
		view.setText(OutRes.getString(OutRes.string.goback));
		view.setLayoutParams(new RelativeLayout.LayoutParams(ToastUtil.dip2px(mContext, 52), ToastUtil
				.dip2px(mContext, 30)));

		final CustomNewTitleBar titleBar = new CustomNewTitleBar(mContext, view, null);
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
	 * Switches the screen between its two states. It touches mMobilePwdLeftTV,
	 * mMobilePwdRightBtnIV, mMobilePwdRightArrowIV, mMobilePwdHintTV and both layouts, so a layout
	 * pass (processPortUI or processLandUI) must have created them first.
	 */
	public void updateViewByParam(boolean hasMobilePwd) {
		if (hasMobilePwd) {
			// 1. 修改手机密码入口
			
			mMobilePwdLeftTV.setText(OutRes.getString(OutRes.string.mobile_pwd));
			// With a password, the toggle image is shown and its drawable is set again on each
			// call.
			mMobilePwdRightBtnIV.setVisibility(View.VISIBLE);
			mMobilePwdRightBtnIV.setBackgroundDrawable(loadResource.getResourceDrawable(1073741878));
			mMobilePwdRightArrowIV.setVisibility(View.GONE);
			mMobilePwdHintTV.setText(OutRes.getString(OutRes.string.mobile_pwd_enabled));

			// setOnClickListener replaces any earlier listener, so calling this method again with
			// the other flag also switches what a row click does.
			mMobilePwdLayout.setOnClickListener(new OnSingleClickListener() {
				
				@Override
				public void onSingleClick(View v) {
					mController.closeMobilePwdQuery();
				}
			});
			
			mForgetMobilePwdLayout.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					mController.forgetMobilePwd();
				}
			});
			
			// The forget row is shown only in this branch, so its forgetMobilePwd listener can
			// only be reached while a password exists.
			mForgetMobilePwdLayout.setVisibility(View.VISIBLE);
		} else {
			mMobilePwdLeftTV.setText(OutRes.getString(OutRes.string.set_mobile_pwd));
			mMobilePwdRightArrowIV.setVisibility(View.VISIBLE);
			mMobilePwdRightArrowIV.setBackgroundDrawable(loadResource.getResourceDrawable(1073741862));
			mMobilePwdRightBtnIV.setVisibility(View.GONE);
			mMobilePwdHintTV.setText(OutRes.getString(OutRes.string.mobile_pwd_hint2));

			// Without a password, the row leads to the set-password flow instead of
			// closeMobilePwdQuery.
			mMobilePwdLayout.setOnClickListener(new OnSingleClickListener() {
				@Override
				public void onSingleClick(View v) {
					mController.gotoSetMobilePwd();
				}
			});
			// GONE also frees the row's space. The listener from an earlier true call stays
			// attached, but the hidden row cannot be clicked.
			mForgetMobilePwdLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Puts a full-size ScrollView in parentLayout and a RelativeLayout inside it, so the rows can
	 * scroll on short screens.
	 */
	@Override
	public void initContentView(RelativeLayout parentLayout, Configuration config) {
		mOutScrollView = new ScrollView(mContext);
		RelativeLayout.LayoutParams outScrollViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		parentLayout.addView(mOutScrollView, outScrollViewParams);

		mMiddleLayout = new RelativeLayout(mContext);
		ViewGroup.LayoutParams middleLayoutParams = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mOutScrollView.addView(mMiddleLayout, middleLayoutParams);

		// Must run before updateViewByParam below, because this call is what creates the row views
		// that method writes to.
		configChanged(config);
		
		// 1. 根据当前用户的配置信息更新界面
		if ("Y".equals(UserInfo.hasMP)) {
			updateViewByParam(true);
		} else {
			// Taken for any hasMP other than exactly "Y", including null, because "Y".equals(null)
			// is false.
			updateViewByParam(false);
		}
	}

	/**
	 * Maps the configuration to a direction constant. Only ORIENTATION_LANDSCAPE gives IS_LAND;
	 * portrait and any other value, such as undefined, give IS_PORT.
	 */
	@Override
	public void configChanged(Configuration config) {
		if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			updateViewByDirection(IS_PORT);
		} else if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			updateViewByDirection(IS_LAND);
		} else {
			updateViewByDirection(IS_PORT);
		}
	}

	/**
	 * Rejects anything but IS_PORT or IS_LAND with a log entry and no change. Otherwise it
	 * rebuilds the layout for the new direction.
	 */
	private void updateViewByDirection(String direction) {
		if (!IS_PORT.equals(direction) && !IS_LAND.equals(direction)) {
			LogUtil.e(TAG, "illegal param for updateViewByDirection!");
			return;
		}

		// A repeated call with the direction already in mCurDirection returns here, so views are
		// rebuilt only when the orientation actually changes.
		if (direction.equals(mCurDirection)) {
			return;
		}

		mCurDirection = direction;

		// Detaches mBodyLayout from its previous parent. Adding a view that still has a parent
		// throws IllegalStateException, so the re-add in processPortUI/processLandUI depends on
		// this line.
		mMiddleLayout.removeAllViews();
		if (IS_PORT.equals(mCurDirection)) {

			processPortUI();

		} else {
			processLandUI();
		}
	}

	/**
	 * Landscape layout. The password label and the hint stretch to MATCH_PARENT; in processPortUI
	 * they wrap their content.
	 */
	private void processLandUI() {

		if (mBodyLayout == null) {
			mBodyLayout = new RelativeLayout(mContext);
			// The 0x0 params are only a placeholder, so the later cast of getLayoutParams() to
			// RelativeLayout.LayoutParams always has an object. Real sizes are written below on
			// every rebuild.
			mBodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		// Detaches the password row, hint and forget row from the last pass so they can be added
		// again below.
		mBodyLayout.removeAllViews();
		int topPadding = PPUtils.dip2px(mContext, 35);
		int sidePadding = PPUtils.dip2px(mContext, 15);
		// Insets all rows by 15 on each side and 35 at the top; the bottom gets no padding.
		mBodyLayout.setPadding(sidePadding, topPadding, sidePadding, 0);
		RelativeLayout.LayoutParams bodyLayoutParams = (RelativeLayout.LayoutParams) mBodyLayout.getLayoutParams();
		bodyLayoutParams.width = LayoutParams.MATCH_PARENT;
		bodyLayoutParams.height = LayoutParams.MATCH_PARENT;
		bodyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mMiddleLayout.addView(mBodyLayout, bodyLayoutParams);

		if (mMobilePwdLayout == null) {
			mMobilePwdLayout = new RelativeLayout(mContext);
			// This id is what the hint's BELOW rule refers to; without it the hint would not be
			// placed under the row.
			mMobilePwdLayout.setId(PPUtils.getNextId());
			loadResource.loadViewBackgroundDrawable(mMobilePwdLayout, -1073741779, -1073741778, -1073741779);
			mMobilePwdLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		// Detaches the label, toggle and arrow so they can be re-added to this row.
		mMobilePwdLayout.removeAllViews();
		RelativeLayout.LayoutParams mobilePwdLayoutParams = (RelativeLayout.LayoutParams) mMobilePwdLayout
				.getLayoutParams();
		mobilePwdLayoutParams.width = LayoutParams.MATCH_PARENT;
		mobilePwdLayoutParams.height = PPUtils.dip2px(mContext, 45);
		mobilePwdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mobilePwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mBodyLayout.addView(mMobilePwdLayout, mobilePwdLayoutParams);

		if (mMobilePwdLeftTV == null) {
			mMobilePwdLeftTV = new TextView(mContext);
			mMobilePwdLeftTV.setGravity(Gravity.CENTER_VERTICAL);
			mMobilePwdLeftTV.setTextColor(Color.BLACK);
			mMobilePwdLeftTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mMobilePwdLeftTV.setText(OutRes.getString(OutRes.string.mobile_pwd));
			mMobilePwdLeftTV.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams mobilePwdLeftTVParams = (RelativeLayout.LayoutParams) mMobilePwdLeftTV
				.getLayoutParams();
		// The label fills the row width in landscape. With a 10 left margin it still sits under
		// the right-aligned icons, which are added later and so draw on top.
		mobilePwdLeftTVParams.width = LayoutParams.MATCH_PARENT;
		mobilePwdLeftTVParams.height = LayoutParams.WRAP_CONTENT;
		mobilePwdLeftTVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mobilePwdLeftTVParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mobilePwdLeftTVParams.leftMargin = PPUtils.dip2px(mContext, 10);
		mMobilePwdLayout.addView(mMobilePwdLeftTV, mobilePwdLeftTVParams);

		// 1. 如果有手机密码，则显示开关

		if (mMobilePwdRightBtnIV == null) {
			mMobilePwdRightBtnIV = new ImageView(mContext);
			mMobilePwdRightBtnIV.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams mobilePwdRightBtnParams = (RelativeLayout.LayoutParams) mMobilePwdRightBtnIV
				.getLayoutParams();
		mobilePwdRightBtnParams.width = PPUtils.dip2px(mContext, 53);
		mobilePwdRightBtnParams.height = PPUtils.dip2px(mContext, 35);
		mobilePwdRightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mobilePwdRightBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mobilePwdRightBtnParams.rightMargin = PPUtils.dip2px(mContext, 10);
		// The toggle and the arrow are both added with the same right alignment and 10 margin.
		// Visibility from updateViewByParam, which survives rebuilds, decides which one shows.
		mMobilePwdLayout.addView(mMobilePwdRightBtnIV, mobilePwdRightBtnParams);
		

		// 1. 如果没有手机密码，则显示 >

		if (mMobilePwdRightArrowIV == null) {
			mMobilePwdRightArrowIV = new ImageView(mContext);
			mMobilePwdRightArrowIV.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams mobilePwdRightArrowParams = (RelativeLayout.LayoutParams) mMobilePwdRightArrowIV
				.getLayoutParams();
		mobilePwdRightArrowParams.width = PPUtils.dip2px(mContext, 14);
		mobilePwdRightArrowParams.height = PPUtils.dip2px(mContext, 19);
		mobilePwdRightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mobilePwdRightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mobilePwdRightArrowParams.rightMargin = PPUtils.dip2px(mContext, 10);
		mMobilePwdLayout.addView(mMobilePwdRightArrowIV, mobilePwdRightArrowParams);

		if (mMobilePwdHintTV == null) {
			mMobilePwdHintTV = new TextView(mContext);
			mMobilePwdHintTV.setGravity(Gravity.CENTER_VERTICAL);
			// setSingleLine runs only inside this creation block. It applies only when the hint is
			// first created in landscape, and it is not undone on a later switch to portrait.
			mMobilePwdHintTV.setSingleLine();
			// This id anchors the forget row's BELOW rule.
			mMobilePwdHintTV.setId(PPUtils.getNextId());
			mMobilePwdHintTV.setTextColor(0xff666666);
			mMobilePwdHintTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			mMobilePwdHintTV.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams mobilePwdHintTVParams = (RelativeLayout.LayoutParams) mMobilePwdHintTV
				.getLayoutParams();
		mobilePwdHintTVParams.width = LayoutParams.MATCH_PARENT;
		mobilePwdHintTVParams.height = LayoutParams.WRAP_CONTENT;
		mobilePwdHintTVParams.addRule(RelativeLayout.BELOW, mMobilePwdLayout.getId());
		mobilePwdHintTVParams.topMargin = PPUtils.dip2px(mContext, 10);
		mBodyLayout.addView(mMobilePwdHintTV, mobilePwdHintTVParams);

		// The forget row's label and arrow are built once inside this null check and are never
		// removed. They move with the row across rebuilds and need no re-adding.
		if (mForgetMobilePwdLayout == null) {
			mForgetMobilePwdLayout = new RelativeLayout(mContext);
			mForgetMobilePwdLayout.setGravity(Gravity.CENTER_VERTICAL);
			loadResource.loadViewBackgroundDrawable(mForgetMobilePwdLayout, -1073741779, -1073741778, -1073741779);
			mForgetMobilePwdLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));

			TextView forgetNameTV = new TextView(mContext);
			forgetNameTV.setGravity(Gravity.CENTER_VERTICAL);
			forgetNameTV.setTextColor(Color.BLACK);
			forgetNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			forgetNameTV.setText(OutRes.getString(OutRes.string.forget_mobile_pwd));

			RelativeLayout.LayoutParams forgetNameTVParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			forgetNameTVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			forgetNameTVParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			forgetNameTVParams.leftMargin = PPUtils.dip2px(mContext, 10);
			mForgetMobilePwdLayout.addView(forgetNameTV, forgetNameTVParams);

			ImageView forgetRightArrow = new ImageView(mContext);
			// Uses the same drawable id that updateViewByParam sets on the password row's arrow,
			// so both rows show the same right-hand icon.
			loadResource.loadViewBackgroundDrawable(forgetRightArrow, 1073741862);
			RelativeLayout.LayoutParams forgetRightArrowParams = new RelativeLayout.LayoutParams(PPUtils.dip2px(
					mContext, 14), PPUtils.dip2px(mContext, 19));
			forgetRightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			forgetRightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			forgetRightArrowParams.rightMargin = PPUtils.dip2px(mContext, 10);
			mForgetMobilePwdLayout.addView(forgetRightArrow, forgetRightArrowParams);
		}
		RelativeLayout.LayoutParams forgetMobilePwdLayoutParams = (RelativeLayout.LayoutParams) mForgetMobilePwdLayout
				.getLayoutParams();
		forgetMobilePwdLayoutParams.width = LayoutParams.MATCH_PARENT;
		forgetMobilePwdLayoutParams.height = PPUtils.dip2px(mContext, 45);
		forgetMobilePwdLayoutParams.addRule(RelativeLayout.BELOW, mMobilePwdHintTV.getId());
		forgetMobilePwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		// Leaves 35 between the hint and the forget row, compared with 10 between the password row
		// and the hint.
		forgetMobilePwdLayoutParams.topMargin = PPUtils.dip2px(mContext, 35);
		mBodyLayout.addView(mForgetMobilePwdLayout, forgetMobilePwdLayoutParams);
	}

	/**
	 * Portrait layout with the same rows, sizes and ordering as processLandUI. Only the label and
	 * hint widths differ, along with a few properties set when a view is first created here.
	 */
	private void processPortUI() {

		if (mBodyLayout == null) {
			mBodyLayout = new RelativeLayout(mContext);
			mBodyLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		mBodyLayout.removeAllViews();
		int topPadding = PPUtils.dip2px(mContext, 35);
		int sidePadding = PPUtils.dip2px(mContext, 15);
		mBodyLayout.setPadding(sidePadding, topPadding, sidePadding, 0);
		RelativeLayout.LayoutParams bodyLayoutParams = (RelativeLayout.LayoutParams) mBodyLayout.getLayoutParams();
		bodyLayoutParams.width = LayoutParams.MATCH_PARENT;
		bodyLayoutParams.height = LayoutParams.MATCH_PARENT;
		bodyLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mMiddleLayout.addView(mBodyLayout, bodyLayoutParams);

		if (mMobilePwdLayout == null) {
			mMobilePwdLayout = new RelativeLayout(mContext);
			mMobilePwdLayout.setId(PPUtils.getNextId());
			loadResource.loadViewBackgroundDrawable(mMobilePwdLayout, -1073741779, -1073741778, -1073741779);
			mMobilePwdLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		mMobilePwdLayout.removeAllViews();
		RelativeLayout.LayoutParams mobilePwdLayoutParams = (RelativeLayout.LayoutParams) mMobilePwdLayout
				.getLayoutParams();
		mobilePwdLayoutParams.width = LayoutParams.MATCH_PARENT;
		mobilePwdLayoutParams.height = PPUtils.dip2px(mContext, 45);
		mobilePwdLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		mobilePwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		mBodyLayout.addView(mMobilePwdLayout, mobilePwdLayoutParams);

		if (mMobilePwdLeftTV == null) {
			mMobilePwdLeftTV = new TextView(mContext);
			mMobilePwdLeftTV.setGravity(Gravity.CENTER_VERTICAL);
			// The label gets an id only when it is first created in portrait; no rule in this file
			// refers to it.
			mMobilePwdLeftTV.setId(PPUtils.getNextId());
			mMobilePwdLeftTV.setTextColor(Color.BLACK);
			mMobilePwdLeftTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			mMobilePwdLeftTV.setText(OutRes.getString(OutRes.string.mobile_pwd));
			mMobilePwdLeftTV.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams mobilePwdLeftTVParams = (RelativeLayout.LayoutParams) mMobilePwdLeftTV
				.getLayoutParams();
		// Wraps the label text in portrait, where the landscape pass stretches it.
		mobilePwdLeftTVParams.width = LayoutParams.WRAP_CONTENT;
		mobilePwdLeftTVParams.height = LayoutParams.WRAP_CONTENT;
		mobilePwdLeftTVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
		mobilePwdLeftTVParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mobilePwdLeftTVParams.leftMargin = PPUtils.dip2px(mContext, 10);
		mMobilePwdLayout.addView(mMobilePwdLeftTV, mobilePwdLeftTVParams);

		// 1. 如果有手机密码，则显示开关

		if (mMobilePwdRightBtnIV == null) {
			mMobilePwdRightBtnIV = new ImageView(mContext);
			mMobilePwdRightBtnIV.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams mobilePwdRightBtnParams = (RelativeLayout.LayoutParams) mMobilePwdRightBtnIV.getLayoutParams();
		mobilePwdRightBtnParams.width = PPUtils.dip2px(mContext, 53);
		mobilePwdRightBtnParams.height = PPUtils.dip2px(mContext, 35);
		mobilePwdRightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mobilePwdRightBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mobilePwdRightBtnParams.rightMargin = PPUtils.dip2px(mContext, 10);
		mMobilePwdLayout.addView(mMobilePwdRightBtnIV, mobilePwdRightBtnParams);
		
		// 1. 如果没有手机密码，则显示 >

		if (mMobilePwdRightArrowIV == null) {
			mMobilePwdRightArrowIV = new ImageView(mContext);
			mMobilePwdRightArrowIV.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams mobilePwdRightArrowParams = (RelativeLayout.LayoutParams) mMobilePwdRightArrowIV
				.getLayoutParams();
		mobilePwdRightArrowParams.width = PPUtils.dip2px(mContext, 14);
		mobilePwdRightArrowParams.height = PPUtils.dip2px(mContext, 19);
		mobilePwdRightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		mobilePwdRightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		mobilePwdRightArrowParams.rightMargin = PPUtils.dip2px(mContext, 10);
		mMobilePwdLayout.addView(mMobilePwdRightArrowIV, mobilePwdRightArrowParams);

		if (mMobilePwdHintTV == null) {
			mMobilePwdHintTV = new TextView(mContext);
			mMobilePwdHintTV.setGravity(Gravity.CENTER_VERTICAL);
			mMobilePwdHintTV.setId(PPUtils.getNextId());
			mMobilePwdHintTV.setTextColor(0xff666666);
			mMobilePwdHintTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			mMobilePwdHintTV.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
		}
		RelativeLayout.LayoutParams mobilePwdHintTVParams = (RelativeLayout.LayoutParams) mMobilePwdHintTV
				.getLayoutParams();
		// The hint wraps its content in portrait, and setSingleLine is not called here. A long
		// hint created in portrait can therefore wrap onto several lines.
		mobilePwdHintTVParams.width = LayoutParams.WRAP_CONTENT;
		mobilePwdHintTVParams.height = LayoutParams.WRAP_CONTENT;
		mobilePwdHintTVParams.addRule(RelativeLayout.BELOW, mMobilePwdLayout.getId());
		mobilePwdHintTVParams.topMargin = PPUtils.dip2px(mContext, 10);
		mBodyLayout.addView(mMobilePwdHintTV, mobilePwdHintTVParams);

		if (mForgetMobilePwdLayout == null) {
			mForgetMobilePwdLayout = new RelativeLayout(mContext);
			loadResource.loadViewBackgroundDrawable(mForgetMobilePwdLayout, -1073741779, -1073741778, -1073741779);
			mForgetMobilePwdLayout.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));

			TextView forgetNameTV = new TextView(mContext);
			forgetNameTV.setGravity(Gravity.CENTER_VERTICAL);
			forgetNameTV.setTextColor(Color.BLACK);
			forgetNameTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
			forgetNameTV.setText(OutRes.getString(OutRes.string.forget_mobile_pwd));

			RelativeLayout.LayoutParams forgetNameTVParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			forgetNameTVParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			forgetNameTVParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			forgetNameTVParams.leftMargin = PPUtils.dip2px(mContext, 10);
			mForgetMobilePwdLayout.addView(forgetNameTV, forgetNameTVParams);

			ImageView forgetRightArrow = new ImageView(mContext);
			loadResource.loadViewBackgroundDrawable(forgetRightArrow, 1073741862);
			RelativeLayout.LayoutParams forgetRightArrowParams = new RelativeLayout.LayoutParams(PPUtils.dip2px(
					mContext, 14), PPUtils.dip2px(mContext, 19));
			forgetRightArrowParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			forgetRightArrowParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			forgetRightArrowParams.rightMargin = PPUtils.dip2px(mContext, 10);
			mForgetMobilePwdLayout.addView(forgetRightArrow, forgetRightArrowParams);
		}
		RelativeLayout.LayoutParams forgetMobilePwdLayoutParams = (RelativeLayout.LayoutParams) mForgetMobilePwdLayout
				.getLayoutParams();
		forgetMobilePwdLayoutParams.width = LayoutParams.MATCH_PARENT;
		forgetMobilePwdLayoutParams.height = PPUtils.dip2px(mContext, 45);
		// The forget row hangs below the hint, so a taller hint pushes it down. When
		// updateViewByParam hides the row, nothing follows it.
		forgetMobilePwdLayoutParams.addRule(RelativeLayout.BELOW, mMobilePwdHintTV.getId());
		forgetMobilePwdLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		forgetMobilePwdLayoutParams.topMargin = PPUtils.dip2px(mContext, 35);
		mBodyLayout.addView(mForgetMobilePwdLayout, forgetMobilePwdLayoutParams);

	}

}
