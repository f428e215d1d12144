/*
 * Draws a horizontal dotted line of grey filled dots with a radius of 0.5dp, spaced 5.5dp apart.
 * The dots run from the left edge along the vertical center of the view. The constructor casts its
 * context, so it must be an Activity.
 */
package com.zentero.qcoinpay.payview.customview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.zentero.qcoinpay.utils.PPUtils;

/**
 * 自定义圆点线
 *
 */
public class CustomCircleLine extends View {
	//圆点之间的距离
	private int mDistance;
	//圆点的半径
	private int mRadius;
	//paint
	private Paint mCirclePaint;
	
	private Activity mContext;

	public CustomCircleLine(Context context) {
		super(context);
		mContext = (Activity) context;
		initRes();
	}

	/**
	 * 初始化数据
	 */
	private void initRes() {
		mCirclePaint = new Paint();
		mCirclePaint.setColor(0xFFC2C2C2);
		mCirclePaint.setAntiAlias(true);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mDistance = PPUtils.dip2px(mContext, 5.5f);
		mRadius = PPUtils.dip2px(mContext, 0.5f);
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth();
		if(width == 0) {
			return;
		}
		// One dot is drawn at each multiple of mDistance from 0 up to the width. For example, with
		// mDistance 11px and width 100, 100/11 = 9.09, plus 1 gives 10.09, which truncates to 10
		// dots at x = 0, 11, …, 99.
		int num = (int)(width / (float)mDistance + 1);
		float startX = 0f;
		float y = getHeight() / 2f;
		if(num > 0) {
			for(int i =0;i<num;i++) {
				canvas.drawCircle(startX, y, mRadius, mCirclePaint);
				startX += mDistance;
			}
		}
	}
}
