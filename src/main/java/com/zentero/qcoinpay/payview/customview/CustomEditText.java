/*
 * An EditText with a clear icon on its right that appears while there is text and empties the
 * field when tapped. It also has an optional length cap. A TextWatcher calls handleDelBtn on every
 * change. When setMaxCount has set a positive limit, it also trims excess text and tells the
 * countnumCallback when the length first reaches the limit or drops below it again. onTouchEvent
 * treats a press and release inside the icon's strip as a clear. The watcher calls the callback
 * without a null check, so a callback must be set before any limit is reached.
 */
package com.zentero.qcoinpay.payview.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import com.zentero.framework.LogUtil;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.utils.PPUtils;

public class CustomEditText extends EditText {
	private static final String TAG = "CustomEditText";
	private Drawable delBtn;
	private Context mContext;
	private int padding;
	private LoadResource loadResource;
	
	/**
	 * -1 means no limit. isMeetMax remembers whether the last report was "at the limit", so each
	 * crossing is reported only once.
	 */
	int mMaxCountNum = -1;
	boolean isMeetMax = false;
	countnumCallback mCountnumCallback;
	
	public CustomEditText(Context context) {
		super(context);
		this.mContext =  context;
		initView();
	}

	private void initView() {
		loadResource = LoadResource.getInstance(mContext);

		delBtn = loadResource.getResourceDrawable(1073741880);
		padding = PPUtils.dip2px(mContext, 10);
		int height = PPUtils.dip2px(mContext, 45);
		LogUtil.d(TAG, "initView, height is : " + height);
		this.loadResource.loadViewBackgroundDrawable(this,
				-1073741781);
		setPadding(padding, padding, padding, padding);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.addTextChangedListener(mTextWatcher);

		// The icon is a square half the 45dp height on each side. The touch strip in onTouchEvent
		// is measured from these bounds.
		delBtn.setBounds(0, 0, height/2, height/2);
		setCursorVisible(true);
	}

	private final TextWatcher mTextWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			handleDelBtn();
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			//do nothing
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (mMaxCountNum > 0) {
				int tempNum = s.length();
				if (tempNum > mMaxCountNum) {
					// Deleting inside afterTextChanged fires the watcher again with length equal
					// to the limit, so that nested pass reports reaching the limit. For example,
					// with a limit of 6, pasting text that makes 8 characters trims it to 6 and
					// then calls fisrtMeetMax.
					s.delete(mMaxCountNum, tempNum);
				} else if (tempNum == mMaxCountNum && !isMeetMax) {
					mCountnumCallback.fisrtMeetMax();
					isMeetMax = true;
				} else if (tempNum < mMaxCountNum && isMeetMax) {
					mCountnumCallback.fisrtnotMeetMax();
					isMeetMax = false;
				}
			}
		}
	};
	
	private void addDelBtn() {
		Drawable drawables[] = this.getCompoundDrawables();
		this.setCompoundDrawables(drawables[0], drawables[1], delBtn,
				drawables[3]);
	}
	
	public void handleDelBtn() {
		if (TextUtils.isEmpty(getText().toString())) {
			removeDelBtn();
		} else {
			addDelBtn();
		}
	}
	
	private boolean ifCrossDown;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Index 2 is the right-hand compound drawable. Without the clear icon, every touch goes
		// straight to the normal EditText handling.
		if (getCompoundDrawables()[2] == null) {
			return super.onTouchEvent(event);
		}
		
		// 点击落在右侧删除按钮区域内时清空文本
		if (event.getX() > (getWidth() - getPaddingRight() - delBtn.getBounds().width())) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				ifCrossDown = true;
				return true;
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				// The text is cleared only if the press also started inside the strip. A release
				// there after a press elsewhere falls through to normal handling.
				if (ifCrossDown) {
					this.setText("");
					handleDelBtn();
					ifCrossDown = false;
					return true;
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public void removeDelBtn() {
		Drawable drawables[] = this.getCompoundDrawables();
		this.setCompoundDrawables(drawables[0], drawables[1], null,
				drawables[3]);
	}
	
	public void setMaxCount(int count) {
		// Non-positive counts are ignored and the previous limit stays in force; clearMaxCount is
		// the way to remove a limit.
		if (count <= 0) {
			LogUtil.e(TAG, "setMaxCount count <= 0.");
			return;
		}
		mMaxCountNum = count;
	}
	
	public void setCountNumCallback(countnumCallback callback) {
		if (callback == null) {
			LogUtil.e(TAG, "setCountNumCallback callback == null.");
			return;
		}
		
		mCountnumCallback = callback;
	}
	
	/**
	 * Removes the limit but first reports "at the limit" to the callback and sets isMeetMax. A
	 * callback must already be set. The watcher then skips all count checks until setMaxCount is
	 * called again.
	 */
	public void clearMaxCount() {
		mCountnumCallback.fisrtMeetMax();
		isMeetMax = true;
		mMaxCountNum = -1;
	}

	public interface countnumCallback {
		void fisrtMeetMax();

		void fisrtnotMeetMax();
	}
}
