/*
 * Builds a dialog-style panel entirely in code. It has a title row with a close icon, a divider,
 * and a content row with an optional icon and scrollable text. Below these come zero, one or two
 * buttons, depending on which button texts are non-empty. LoadResource supplies every background
 * by numeric id. Callers set the title and content and attach click listeners after construction.
 * Only the four-argument constructor creates the child views that those setters use.
 */
package com.zentero.qcoinpay.payview.customview;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zentero.framework.ui.OnSingleClickListener;
import com.zentero.qcoinpay.common.OutRes;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.res.GSR;
import com.zentero.qcoinpay.utils.PPUtils;

import java.lang.reflect.Field;

/**
 * Dialog：有左右两个btn，也可以只有一个btn
 *
 */
public class CustomDialog extends LinearLayout{
	//标题
	private TextView title;
	//关闭按钮
	private ImageView img_close;
	//内容栏
	private TextView content;
	private LinearLayout llayout_content;
	//左边按钮
	private TextView leftBtn;
	//右边按钮
	private TextView rightBtn;

	private Activity mContext;
	private LoadResource loadResource;

	/**
	 * Creates no children and leaves every view field null, so the setters below cannot be used on
	 * an instance built this way.
	 */
	public CustomDialog(Context context) {
		super(context);
	}
	
	public CustomDialog(Activity context,String imgPath,String leftBtnText,String rightBtnText) {
		super(context);
		this.mContext = context;
		
		loadResource = LoadResource.getInstance(mContext);
		
		int margin = PPUtils.dip2px(mContext, 10);
		int padding = PPUtils.dip2px(mContext, 10);
		this.setOrientation(VERTICAL);
		loadResource.loadViewBackgroundDrawable(this, -1073741824);
		this.setPadding(padding, padding, padding, padding);
		
		RelativeLayout rlayout = new RelativeLayout(mContext);
		int size = PPUtils.dip2px(mContext, 18.5f);
		title = new TextView(mContext);
		title.setSingleLine();
		title.setTextColor(0xFF333333);
		title.setTextSize(16f);
		// The default title comes from OutRes; setTitle replaces it.
		title.setText(OutRes.getString(OutRes.string.app_title));
		RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
								LinearLayout.LayoutParams.MATCH_PARENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
		// The right margin equals the close icon's size, which keeps the title text clear of the
		// icon pinned to the right edge.
		lparams.rightMargin = size;
		rlayout.addView(title, lparams);
		
		img_close = new ImageView(mContext);
		loadResource.loadViewBackgroundDrawable(img_close, 1073741843);
		lparams = new RelativeLayout.LayoutParams(size, size);
		lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		rlayout.addView(img_close, lparams);
		this.addView(rlayout);
		
		//line
		ImageView imgLine = new ImageView(mContext);
		imgLine.setScaleType(ImageView.ScaleType.FIT_XY);
		loadResource.loadViewBackgroundDrawable(imgLine, 1073741846);
		LinearLayout.LayoutParams llayoutParams = new LayoutParams(
									LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
		llayoutParams.topMargin = margin;
		this.addView(imgLine, llayoutParams);
		
		llayout_content = new LinearLayout(mContext);
		ScrollView sview = new ScrollView(mContext);
		content = new TextView(mContext);
		content.setTextColor(0xFF888888);
		content.setTextSize(14f);
		sview.addView(content);
		//若有图片,添加图片显示
		if(imgPath != null && !"".equals(imgPath)) {
			ImageView img = new ImageView(mContext);
			
			// imgPath must contain a dot, because substring(0, -1) throws when lastIndexOf finds
			// none. The extension is cut off, so "icon.png" becomes "icon", and that name is
			// looked up as a public field of GSR.
			String tmp = imgPath.substring(0,imgPath.lastIndexOf("."));
			
			Field field;
			int drawableId=0;
			try {
				field = GSR.class.getField(tmp);
				// The argument to getInt is ignored for a static field. If the lookup fails,
				// drawableId stays 0 and is still passed on to loadViewBackgroundDrawable.
				drawableId = field.getInt(field);
			} catch (Exception e) {
				//ignore
			}
			loadResource.loadViewBackgroundDrawable(img, drawableId);
			
			int wh = PPUtils.dip2px(mContext, 30.5f);
			LinearLayout.LayoutParams playout = new LinearLayout.LayoutParams(wh, wh);
			llayout_content.addView(img, playout);
		}
		
		// llayout_content keeps LinearLayout's default horizontal orientation, so the optional
		// icon, added first, sits to the left of the scrolling text.
		llayout_content.addView(sview, new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, 
						LinearLayout.LayoutParams.WRAP_CONTENT));
		
		llayoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
		llayoutParams.topMargin = margin;
		llayoutParams.leftMargin = margin;
		llayoutParams.rightMargin = margin;
		llayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
		
		this.addView(llayout_content, llayoutParams);
		
		// Both buttons are always created and styled. A button whose text is empty is never added
		// to the layout, so its listener setter has no visible effect.
		leftBtn = new TextView(mContext);
		leftBtn.setGravity(Gravity.CENTER);
		leftBtn.setTextColor(0xFF333333);
		leftBtn.setTextSize(14f);
		leftBtn.setText(leftBtnText);
		loadResource.loadViewBackgroundDrawable(leftBtn, 1073741825,
													1073741826,
													1073741825);
		
		rightBtn = new TextView(mContext);
		rightBtn.setGravity(Gravity.CENTER);
		rightBtn.setTextColor(0xFF333333);
		rightBtn.setTextSize(14f);
		rightBtn.setText(rightBtnText);
		loadResource.loadViewBackgroundDrawable(rightBtn, 1073741825,
												1073741826,
												1073741825);
		
		//两个都有的情况下
		if (!(leftBtnText == null || "".equals(leftBtnText)) 
				&& !(rightBtnText == null || "".equals(rightBtnText))){
			LinearLayout llayoutBtns = new LinearLayout(mContext);
			LinearLayout.LayoutParams mlayoutParams = new LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PPUtils.dip2px(mContext, 39.5f));
			mlayoutParams.weight = 1;
			mlayoutParams.rightMargin = margin;
			llayoutBtns.addView(leftBtn, mlayoutParams);

			mlayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					PPUtils.dip2px(mContext, 39.5f));
			mlayoutParams.weight = 1;
			mlayoutParams.leftMargin = margin;
			llayoutBtns.addView(rightBtn, mlayoutParams);

			mlayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			mlayoutParams.topMargin = margin;
			this.addView(llayoutBtns, mlayoutParams);
		} else if (!(leftBtnText == null || "".equals(leftBtnText))){
			LinearLayout.LayoutParams playout = new LinearLayout.LayoutParams(
									PPUtils.dip2px(mContext, 105.5f),
									PPUtils.dip2px(mContext, 39.5f));
			playout.gravity = Gravity.CENTER;
			playout.topMargin = margin;
			this.addView(leftBtn, playout);
		} else if (!(rightBtnText == null || "".equals(rightBtnText))){
			LinearLayout.LayoutParams playout = new LinearLayout.LayoutParams(
									PPUtils.dip2px(mContext, 105.5f),
									PPUtils.dip2px(mContext, 39.5f));
			playout.gravity = Gravity.CENTER;
			playout.topMargin = margin;
			this.addView(rightBtn, playout);
		} 
	}
	
	/**
	 * 设置标题
	 */
	public void setTitle(String text){
		this.title.setText(text);
	}
	
	/**
	 * 设置内容
	 */
	public void setContent(String text){
		this.content.setText(text);
	}
	
	/**
	 * 设置左边按钮是否显示
	 */
	public void setBtnVisiable(boolean visiable){
		// Only the left button is affected; the right button has no visibility setter.
		if (visiable){
			this.leftBtn.setVisibility(View.VISIBLE);
		} else {
			this.leftBtn.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 左边按钮监听事件
	 */
	public void setOnLeftBtnClickListener(OnSingleClickListener listener){
		this.leftBtn.setOnClickListener(listener);
	}
	
	/**
	 * 右边按钮监听事件
	 */
	public void setOnRightBtnClickListener(OnSingleClickListener listener){
		this.rightBtn.setOnClickListener(listener);
	}
	
	/**
	 * 关闭按钮监听事件
	 */
	public void setOnCloseClickListener(OnSingleClickListener listener){
		this.img_close.setOnClickListener(listener);
	}

}
