/*
 * Base for pages built in code. initView lays out a title bar with a back button, a divider image
 * under it and an inner RelativeLayout filling the remaining space. It then passes that inner
 * layout and the current Configuration to the subclass's initContentView. Subclasses can replace
 * the bar by overriding initTileBar, or drop it by returning null, in which case the content
 * starts at the top. Errors go through showErrorDialog, which reuses one dialog, or through
 * showErrorMsgByServer, which maps a server mode to a dialog, an exiting dialog or a bottom toast.
 */
package com.zentero.qcoinpay;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.framework.util.Utils;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.payview.customview.CustomNewDialog;
import com.zentero.qcoinpay.payview.customview.CustomTitlebar;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.ToastUtil;

public abstract class DefaultViewPage extends RootViewPage {

	protected CustomNewDialog errorDialogPage;
	protected String mCurDirection;

	public DefaultViewPage(Activity activity) {
		super(activity);
	}
	
	public abstract void initContentView(RelativeLayout content, Configuration config);
	
	public abstract void configChanged(Configuration newConfig);
	
	
	protected abstract void handleExitSDK();
	
	/**
	 * Returns a bar whose left button finishes the hosting activity. Sizes are given in dp and
	 * converted through PPUtils.dip2px.
	 */
	protected CustomTitlebar initTileBar(){
		TextView goBack = new TextView(mContext);
		loadResource.loadViewBackgroundDrawable(
				goBack,
				-1073741813,
				-1073741812, -1073741813);
		goBack.setTextColor(Color.WHITE);
		goBack.setTextSize(13);
		goBack.setGravity(Gravity.CENTER);
		goBack.setId(PPUtils.getNextId());
		goBack.setText(OutRes.getString(OutRes.string.goback));
		RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(
				PPUtils.dip2px(mContext, 55.5f),
				PPUtils.dip2px(mContext, 32.5f));
		goBack.setLayoutParams(btnParams);
		
		
		CustomTitlebar customTitlebar = new CustomTitlebar(mContext, goBack, null);
		customTitlebar.setId(PPUtils.getNextId());
		customTitlebar.setLeftClickListener(new OnSingleClickListener() {
			
			@Override
			public void onSingleClick(View v) {
					mContext.finish();
			}
		});
		return customTitlebar;
	}

	/**
	 * Declared final so every subclass gets the same frame; subclass content goes only into
	 * initContentView.
	 */
	@Override
	protected final void initView(RelativeLayout content) {
		
		CustomTitlebar titlebar = initTileBar();
		if(titlebar!=null){
			// Replaces the id set in initTileBar. The divider and content rules below refer to
			// this id, so it must be set before they are added.
			titlebar.setId(Utils.getNextId());
			LayoutParams relativeLayoutParams;
			// A title bar that brings its own LayoutParams keeps them; otherwise it spans the full
			// width at 48.5 dp, pinned to the top.
			if(titlebar.getLayoutParams()==null){
				relativeLayoutParams = new LayoutParams(
						LayoutParams.MATCH_PARENT, PPUtils.dip2px(mContext, 48.5f));
				relativeLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			}else{
				relativeLayoutParams = (LayoutParams) titlebar.getLayoutParams();
			}
			
			
			content.addView(titlebar, relativeLayoutParams);
			
			ImageView splitImg = new ImageView(mContext);
			splitImg.setId(PPUtils.getNextId());
			splitImg.setScaleType(ScaleType.FIT_XY);
			splitImg.setImageDrawable(loadResource.getResourceDrawable(1073741849));
			LayoutParams splitParams = new LayoutParams(
					LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			// The content layout below is also placed under the bar, not under this image.
			splitParams.addRule(RelativeLayout.BELOW, titlebar.getId());
			content.addView(splitImg,splitParams);
		}
		LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		if(titlebar != null){
			contentParams.addRule(RelativeLayout.BELOW, titlebar.getId());
		}
		 mInnerContent = new RelativeLayout(mContext);
		content.addView(mInnerContent, contentParams);
		Configuration config = PPUtils.getConfiguration(mContext);
		initContentView(mInnerContent, config);
		
	}
	
	private RelativeLayout mInnerContent;
	
	
	/**
	 * One dialog is created lazily and reused. Each call replaces its text and click listener, so
	 * the exit flag of the latest call decides what the button does.
	 */
	public void showErrorDialog(String content, final boolean exit) {
		if (errorDialogPage == null
				) {
			errorDialogPage = new CustomNewDialog(mContext);
		}
		errorDialogPage.setContent(content);
		OnSingleClickListener listener=new OnSingleClickListener() {
			@Override
			public void onSingleClick(View v) {
				if (exit) {
					handleExitSDK();
				} else {
					dismissCoverPage();
				}
			}
		};
		errorDialogPage.setBtnClickListener(listener);
		showCoverPage(errorDialogPage, true);
		
		
	}
	
	public void showErrorMsgByServer(String isQudao, String mode,
			String msg) {

		// Example: isQudao "3" with mode "1" becomes mode "3" and shows the exiting dialog. Modes
		// other than "1", "2" or "3" show nothing.
		if (!TextUtils.isEmpty(isQudao)) {
			// 渠道值优先于 mode
			mode = isQudao;
		}

		if (mode.equals("2")) {
			showErrorDialog(msg, false);
		} else if (mode.equals("3")) {
			// mode=3 时点击按钮退出
			showErrorDialog(msg, true);
		} else if (mode.equals("1")) {
			// 屏幕底部显示msg
			ToastUtil.showAtBottom(mContext, msg);
		}
	}
	
}
