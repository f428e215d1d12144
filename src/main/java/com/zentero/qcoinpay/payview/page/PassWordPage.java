/*
 * Builds a screen entirely in code where the user types a login password, enters a new payment
 * password twice, and picks a security question and answer, then hands these to the
 * PayClickController. The constructor builds the whole view tree at once, and getView returns its
 * root for the caller to display. Tapping the question row opens an overlay list that is created
 * on first use and then reused. Picking an item updates selectedIndex and the row's text, and
 * submit sends selectedIndex as the flag. Back navigation first closes the overlay if it is
 * showing, and only otherwise leaves the page.
 */
package com.zentero.qcoinpay.payview.page;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputFilter.LengthFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.common.OutRes.string;
import com.zentero.qcoinpay.controller.PayClickController;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.paymodel.SetPwdPay;
import com.zentero.qcoinpay.payview.adapter.AmountsAdapter;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.payview.customview.SprinerTextView;
import com.zentero.qcoinpay.utils.LayoutConfig;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

public class PassWordPage {
	private static final String TAG = "PassWordPage";
	/**
	 * Root of the page, and the parent that the question overlay is later added to, so the overlay
	 * can cover the whole page.
	 */
	private RelativeLayout rlayout_main;
	Activity mContext;
	private LoadResource loadResource;
	/**
	 * Created in initView and read on submit; the submit listener uses all four, so initView must
	 * run before any click can happen.
	 */
	EditText edt_sure_pwd, edt_set_pwd, edt_login_pwd, edt_answer;
	SprinerTextView sptv_question;
	/**
	 * Kept so that submit can pass the login name to PPUtils.checkQCoinPWD together with the
	 * passwords.
	 */
	String mName;
	/**
	 * Stays null until the first showSelectList call; hideList and goBack check for that case.
	 */
	private RelativeLayout rlayout_cover;
	private ListView questionListView;
	/**
	 * Starts at 7, which is the same value the item listener computes for position 0 (0 + 1 + 6).
	 * The default therefore matches the initial text NewArray[0] before the user picks anything.
	 */
	int selectedIndex = 7;
	PayClickController mController;

	/**
	 * Builds the view tree at once, so getView returns a ready layout right after construction.
	 */
	public PassWordPage(Activity context, String name,
			PayClickController controller) {
		this.mContext = context;
		this.mController = controller;
		loadResource = LoadResource.getInstance(mContext);
		mName = name;
		initView(name);
	}

	/**
	 * Does nothing if the overlay has never been opened. Otherwise it hides the overlay instead of
	 * removing it, so showSelectList can show the same instance again.
	 */
	final void hideList() {
		if (rlayout_cover != null) {
			rlayout_cover.setVisibility(View.GONE);
		}
	}

	private void initView(String name) {
		int inputPadding = PPUtils.dip2px(mContext, 3);
		// One twelfth of the shorter window side, used as the form padding on all four edges. For
		// example, 1080x1920 gives 1080 / 12 = 90 px on each edge.
		int padding = LayoutConfig.getWindowWidth(mContext) > LayoutConfig
				.getWindowHeight(mContext) ? LayoutConfig
				.getWindowHeight(mContext) / 12
				: LayoutConfig.getWindowWidth(mContext) / 12;
		int itemMargin = PPUtils.dip2px(mContext, 8);
		int tipMargin = PPUtils.dip2px(mContext, 12);
		rlayout_main = new RelativeLayout(mContext);
		LinearLayout llayoutMain = new LinearLayout(mContext);
		llayoutMain.setOrientation(LinearLayout.VERTICAL);
		TextView tv_back = new TextView(mContext);
		loadResource.loadViewBackgroundDrawable(tv_back,
				-1073741813,
				-1073741812,
				-1073741813);
		tv_back.setTextColor(Color.WHITE);
		tv_back.setTextSize(13);
		tv_back.setGravity(Gravity.CENTER);
		tv_back.setText(OutRes.getString(string.goback));
		RelativeLayout.LayoutParams layoutParamsBack = new RelativeLayout.LayoutParams(
				PPUtils.dip2px(mContext, 55.5f), PPUtils.dip2px(mContext, 32.5f));
		tv_back.setLayoutParams(layoutParamsBack);
		CustomTitlebar itemTitlebar = new CustomTitlebar(mContext, tv_back, null);
		itemTitlebar.setId(PPUtils.getNextId());
		// The back button in the title bar goes straight to the controller. Unlike goBack below,
		// it does not close an open question overlay first.
		itemTitlebar.setLeftClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				mController.goBack(PassWordPage.class.getName(), 200);
			}
		});
		llayoutMain.addView(itemTitlebar, new LayoutParams(
				LayoutParams.MATCH_PARENT, PPUtils.dip2px(mContext, 48.5f)));
		ImageView iv_split = new ImageView(mContext);
		iv_split.setScaleType(ScaleType.FIT_XY);
		iv_split.setImageDrawable(loadResource
				.getResourceDrawable(1073741849));
		llayoutMain.addView(iv_split, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		LinearLayout llayout_head = new LinearLayout(mContext);
		llayout_head.setOrientation(LinearLayout.VERTICAL);
		llayout_head.setPadding(padding, padding, padding, padding);
		TextView tv_logName = new TextView(mContext);
		tv_logName.setSingleLine();
		tv_logName.setTextColor(0xff333333);
		tv_logName.setTextSize(16);
		// The login name passed to the constructor is shown after a fixed prompt. The same name is
		// also used for checking on submit.
		tv_logName.setText(OutRes.getString(string.tip_logname) + name);
		llayout_head.addView(tv_logName);
		// The login password field has no length filter, while the two new-password fields below
		// are capped at 18 characters.
		edt_login_pwd = new EditText(mContext);
		edt_login_pwd.setSingleLine();
		edt_login_pwd.setTextColor(0xff333333);
		edt_login_pwd.setTextSize(14);
		edt_login_pwd.setHintTextColor(Color.GRAY);
		edt_login_pwd.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
		edt_login_pwd.setBackgroundDrawable(loadResource
				.getResourceDrawable(-1073741820));
		edt_login_pwd.setHint(OutRes.getString(string.tip_logpwd));
		edt_login_pwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		LayoutParams layoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, PPUtils.dip2px(mContext, 33.5f));
		layoutParams.topMargin = itemMargin;
		llayout_head.addView(edt_login_pwd, layoutParams);
		edt_set_pwd = new EditText(mContext);
		edt_set_pwd.setSingleLine();
		edt_set_pwd.setTextColor(0xff333333);
		edt_set_pwd.setTextSize(14);
		// LengthFilter(18) stops typing or pasting past 18 characters, so checkQCoinPWD never
		// receives a longer new password.
		edt_set_pwd.setFilters(new InputFilter[] { new LengthFilter(18) });
		edt_set_pwd.setHintTextColor(Color.GRAY);
		edt_set_pwd.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
		edt_set_pwd.setBackgroundDrawable(loadResource
				.getResourceDrawable(-1073741820));
		edt_set_pwd.setHint(OutRes.getString(string.tip_setpay_pwd));
		edt_set_pwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				PPUtils.dip2px(mContext, 33.5f));
		layoutParams.topMargin = itemMargin;
		llayout_head.addView(edt_set_pwd, layoutParams);
		edt_sure_pwd = new EditText(mContext);
		edt_sure_pwd.setSingleLine();
		edt_sure_pwd.setTextColor(0xff333333);
		edt_sure_pwd.setTextSize(14);
		edt_sure_pwd.setFilters(new InputFilter[] { new LengthFilter(18) });
		edt_sure_pwd.setHintTextColor(Color.GRAY);
		edt_sure_pwd.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
		edt_sure_pwd.setBackgroundDrawable(loadResource
				.getResourceDrawable(-1073741820));
		edt_sure_pwd.setHint(OutRes.getString(string.tip_surepay_pwd));
		edt_sure_pwd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				PPUtils.dip2px(mContext, 33.5f));
		layoutParams.topMargin = itemMargin;
		llayout_head.addView(edt_sure_pwd, layoutParams);
		TextView tv_notice = new TextView(mContext);
		tv_notice.setTextColor(Color.GRAY);
		tv_notice.setTextSize(12);
		tv_notice.setText(OutRes.getString(string.tip_pwd_des_new));
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = itemMargin;
		llayout_head.addView(tv_notice, layoutParams);
		TextView tv_setSafeQuestion = new TextView(mContext);
		tv_setSafeQuestion.setTextColor(0xff333333);
		tv_setSafeQuestion.setTextSize(16);
		tv_setSafeQuestion.setText(OutRes
				.getString(string.tip_setsafe_question));
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = tipMargin;
		llayout_head.addView(tv_setSafeQuestion, layoutParams);
		final Drawable pressDrawable = loadResource
				.getResourceDrawable(-1073741815);
		final Drawable normalDrawable = loadResource
				.getResourceDrawable(-1073741816);// 背景图片
		// The question row is a RelativeLayout rather than a spinner. Its press look and opening
		// of the list are handled by the touch listener below.
		RelativeLayout rlayoutQuestion = new RelativeLayout(mContext);
		rlayoutQuestion.setBackgroundDrawable(normalDrawable);
		rlayoutQuestion.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
		rlayoutQuestion.setFocusable(true);
		rlayoutQuestion.setFocusableInTouchMode(true);
		// Returning true on every event, including ACTION_DOWN, makes this view receive the
		// following MOVE and UP events. Without that, the UP event that opens the list would never
		// arrive.
		rlayoutQuestion.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int width = v.getWidth(), height = v.getHeight();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundDrawable(pressDrawable);
					break;
				case MotionEvent.ACTION_UP:
					// The list opens only if the finger is lifted strictly inside the row's
					// bounds; a release at exactly 0 or at the full width does not count. Lifting
					// outside leaves the background as it was after the last MOVE, which already
					// reset it.
					if (event.getX() < width && event.getX() > 0
							&& event.getY() < height && event.getY() > 0) {
						v.setBackgroundDrawable(normalDrawable);
						showSelectList();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					LogUtil.d(TAG, "onTouch---moveevent.getX() = "
							+ event.getX() + "event.getY() = "
							+ event.getY() + "rect = wid= " + width
							+ "height= " + height);
					// Sliding out of the row restores the normal background, and sliding back in
					// shows the pressed one again. This matches the usual button feedback.
					if (event.getX() > width || event.getX() < 0
							|| event.getY() > height || event.getY() < 0) {
						LogUtil.d(TAG, "onTouch---moveevent.getX() = "
								+ event.getX() + "event.getY() = "
								+ event.getY() + "rect = wid= " + width
								+ "height= " + height);
						v.setBackgroundDrawable(normalDrawable);
						break;
					}
					v.setBackgroundDrawable(pressDrawable);
					break;
				case MotionEvent.ACTION_CANCEL:
					v.setBackgroundDrawable(normalDrawable);
					break;
				case MotionEvent.ACTION_OUTSIDE:
					v.setBackgroundDrawable(normalDrawable);
					break;

				default:
					break;
				}
				return true;
			}
		});

		ImageView iv_arrow = new ImageView(mContext);
		iv_arrow.setId(PPUtils.getNextId());
		loadResource.loadImageView(iv_arrow,
				1073741842);
		RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(
				PPUtils.dip2px(mContext, 12.5f), PPUtils.dip2px(mContext, 7.5f));
		relativeParams.setMargins(inputPadding, inputPadding, inputPadding, inputPadding);
		relativeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
				RelativeLayout.TRUE);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		rlayoutQuestion.addView(iv_arrow, relativeParams);

		// Starts with the first question shown and NewArray as its items, in line with the default
		// selectedIndex of 7.
		sptv_question = new SprinerTextView(mContext);
		sptv_question.setTextSize(14);
		sptv_question.setTextColor(0xff333333);
		sptv_question.setArray(SetPwdPay.NewArray);
		sptv_question.setText(SetPwdPay.NewArray[0]);
		relativeParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		relativeParams.addRule(RelativeLayout.CENTER_VERTICAL,
				RelativeLayout.TRUE);
		// Placed to the left of the arrow, so long question text stops before the arrow image
		// instead of running under it.
		relativeParams
				.addRule(RelativeLayout.LEFT_OF, iv_arrow.getId());
		rlayoutQuestion.addView(sptv_question, relativeParams);
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				PPUtils.dip2px(mContext, 33.5f));
		layoutParams.topMargin = itemMargin;
		llayout_head.addView(rlayoutQuestion, layoutParams);
		TextView tv_safeAnswerTitle = new TextView(mContext);
		tv_safeAnswerTitle.setTextSize(16);
		tv_safeAnswerTitle.setTextColor(0xff333333);
		tv_safeAnswerTitle.setText(OutRes.getString(string.tip_setsafe_answer));
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = tipMargin;
		llayout_head.addView(tv_safeAnswerTitle, layoutParams);
		// The answer field has no length filter or input type, so any text can be typed. It is
		// only checked for being empty after trimming.
		edt_answer = new EditText(mContext);
		edt_answer.setSingleLine();
		edt_answer.setTextColor(0xff333333);
		edt_answer.setPadding(inputPadding, inputPadding, inputPadding, inputPadding);
		edt_answer.setBackgroundDrawable(loadResource
				.getResourceDrawable(-1073741820));
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				PPUtils.dip2px(mContext, 33.5f));
		layoutParams.topMargin = itemMargin;
		llayout_head.addView(edt_answer, layoutParams);

		TextView tv_answerDes = new TextView(mContext);
		tv_answerDes.setTextColor(Color.GRAY);
		tv_answerDes.setTextSize(12);
		tv_answerDes.setText(OutRes.getString(string.tip_answer_des_new));
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		layoutParams.topMargin = itemMargin;
		llayout_head.addView(tv_answerDes, layoutParams);
		TextView tv_sure = new TextView(mContext);
		tv_sure.setGravity(Gravity.CENTER);
		tv_sure.setTextSize(16);
		tv_sure.setTextColor(Color.WHITE);
		loadResource.loadViewBackgroundDrawable(tv_sure,
				-1073741811,
				-1073741810,
				-1073741811);
		tv_sure.setText(OutRes.getString(string.tip_sure_commit));
		tv_sure.setOnClickListener(new OnSingleClickListener() {

			@Override
			public void onSingleClick(View v) {
				// Every value is trimmed, so input made only of spaces counts as empty in the
				// check below.
				String pwd = edt_login_pwd.getText().toString().trim();
				String newPwd = edt_set_pwd.getText().toString().trim();
				String surePwd = edt_sure_pwd.getText().toString().trim();
				String answer = edt_answer.getText().toString().trim();
				// Sent as a decimal string, for example "9" when the third question (position 2)
				// was picked.
				String flag = String.valueOf(selectedIndex);
				if (TextUtils.isEmpty(pwd) || TextUtils.isEmpty(newPwd)
						|| TextUtils.isEmpty(surePwd)
						|| TextUtils.isEmpty(answer)) {
					ToastUtil.showAtBottom(mContext,
							OutRes.getString(string.error_set_pwd_none));
					return;
				}
				// A non-empty result is an error message to show, and the request is not sent.
				String error = PPUtils.checkQCoinPWD(newPwd, surePwd, mName,
						pwd);
				if (!TextUtils.isEmpty(error)) {
					ToastUtil.showAtBottom(mContext, error);
					return;
				}
				// Reached only when all four fields are non-empty and checkQCoinPWD returned no
				// message.
				mController.clickSetPwd(pwd, newPwd, flag, answer);
			}
		});
		layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				PPUtils.dip2px(mContext, 40.5f));
		layoutParams.topMargin = PPUtils.dip2px(mContext, 20);
		llayout_head.addView(tv_sure, layoutParams);
		ScrollView scrollView = new ScrollView(mContext);
		// The form sits in a ScrollView so that all fields and the submit button stay reachable on
		// short or landscape screens.
		scrollView.addView(llayout_head, new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		llayoutMain.addView(scrollView, new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		rlayout_main.addView(llayoutMain, new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * The overlay and its list are built only on the first call; later calls just make the
	 * existing overlay visible again.
	 */
	final void showSelectList() {
		if (rlayout_cover == null) {
			rlayout_cover = new RelativeLayout(mContext);
			questionListView = new ListView(mContext);
			questionListView.setCacheColorHint(0);
			questionListView.setDivider(loadResource
					.getResourceDrawable(1073741846));
			loadResource.loadViewBackgroundDrawable(questionListView,
					-1073741824);

			final AmountsAdapter adapter = new AmountsAdapter(mContext,
					SetPwdPay.NewArray);
			questionListView.setAdapter(adapter);
			questionListView
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// Maps list position to the flag value: position 0 gives 7 and
							// position 2 gives 9. That is the position plus 7.
							selectedIndex = position + 1 + 6;
							// Informs the adapter of the picked row, then copies the same entry
							// into the question row. Afterwards the overlay closes.
							adapter.setSeclect(position);
							sptv_question.setText(SetPwdPay.NewArray[position]);
							hideList();
						}
					});

			// Reads the laid-out size of the page, which is known by the time the user can tap the
			// question row.
			int width = rlayout_main.getWidth();
			int height = rlayout_main.getHeight();
			// Three quarters of the shorter side becomes the list width, even though the variable
			// is named height. For example, an 800x1280 page gives 800 * 3 / 4 = 600 px.
			if (width > height)
				height = height * 3 / 4;
			else
				height = width * 3 / 4;
			RelativeLayout.LayoutParams listViewParams = new RelativeLayout.LayoutParams(
					height, LayoutParams.WRAP_CONTENT);
			listViewParams.addRule(RelativeLayout.CENTER_IN_PARENT,
					RelativeLayout.TRUE);
			// The semi-transparent background dims the page behind the list while the overlay is
			// showing.
			rlayout_cover.setBackgroundColor(0x88000000);
			// Consumes every touch so that the page behind cannot be used while the list is open.
			// Lifting a finger anywhere on the dimmed area outside the list closes it.
			rlayout_cover.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						LogUtil.d(TAG, "not catch it -- ACTION_UP");
						hideList();
					}
					return true;
				}
			});
			// Added to the root after the form, so it is drawn on top of the form and fills the
			// whole page.
			rlayout_main.addView(rlayout_cover, new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			rlayout_cover.addView(questionListView, listViewParams);
		}
		rlayout_cover.setVisibility(View.VISIBLE);
	}

	public RelativeLayout getView() {
		return rlayout_main;
	}

	public void goBack() {
		// A list that exists but is hidden fails isShown, so the page is left instead. Otherwise a
		// visible list is closed first, and the page stays.
		if (questionListView != null && questionListView.isShown()) {
			hideList();
		} else
			mController.goBack(PassWordPage.class.getName(), 200);
	}

}
