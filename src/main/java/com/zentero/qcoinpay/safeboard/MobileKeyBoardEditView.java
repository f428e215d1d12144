package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/**
 * The six boxes of a mobile pay password, a dot in each one entered. It takes no input itself:
 * a tap opens the MobileKeyBoard, whose listener sets the length.
 */
public class MobileKeyBoardEditView extends View {

	private static final int BOXES = 6;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private int mLength;

	public MobileKeyBoardEditView(Context context) {
		super(context);
		setBackgroundColor(0xffffffff);
		setClickable(true);
	}

	/**
	 * @param length
	 *            how many of the six boxes show a dot
	 */
	public void setLength(int length) {
		mLength = length;
		invalidate();
	}

	public void clear() {
		setLength(0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float box = (getWidth() - 1) / (float) BOXES;
		int height = getHeight() - 1;
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(0xffbbbbbb);
		canvas.drawRect(0, 0, box * BOXES, height, mPaint);
		for (int i = 1; i < BOXES; i++) {
			canvas.drawLine(box * i, 0, box * i, height, mPaint);
		}
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(0xff333333);
		for (int i = 0; i < mLength && i < BOXES; i++) {
			canvas.drawCircle(box * (i + 0.5f), height / 2f, Math.min(box, height) / 6, mPaint);
		}
	}
}
