/*
 * Builds an on-screen keypad for entering exactly six digits. The digit keys come from images
 * supplied by SafeBoardUtil, and the keypad is hosted inside a full-window cover view.
 * showKeyBoard rebuilds the keys and attaches the cover, and a tap on a key runs onKeyClick, which
 * stores or deletes digits in SafeBoardUtil by position and reports progress to the listeners. The
 * field length is shared by onKeyClick and clear and counts the digits currently stored. A touch
 * on the cover outside the keypad dismisses it and reports a cancel, and a configuration change
 * hides it and rebuilds it for the new orientation.
 */
package com.zentero.qcoinpay.safeboard;

import android.content.Context;
import android.content.res.Configuration;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.framework.LogUtil;
import com.zentero.framework.util.NoProGuard;
import com.zentero.framework.util.Utils;
import com.zentero.qcoinpay.common.LoadLib;
import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.res.GSR;
import com.zentero.qcoinpay.utils.LayoutConfig;
import com.zentero.qcoinpay.utils.PPUtils;
import com.zentero.qcoinpay.utils.SafeBoardUtil;

public class MobileKeyBoard implements NoProGuard {
	private final String TAG = "MobileKeyBoard";
	/**
	 * Key size in pixels, set by initParam and applied to every cell by RowLayout.addChildEach.
	 */
	int cellHeight;
	int cellWidth;
	/**
	 * Digits entered so far, kept between 0 and 6, and also the SafeBoardUtil position where the
	 * next digit is stored.
	 */
	private int length;
	/**
	 * Image names from SafeBoardUtil.getImages; each array index becomes the index of its digit
	 * cell, which is what addNum stores.
	 */
	private String[] imgs;
	private LinearLayout llayout_main;
	private Context mContext;
	/**
	 * Full-window overlay created on the first showKeyBoard call; dismissKeyBoard and ifShown
	 * check for null before it exists.
	 */
	MainLayout rlayout_cover;
	private KeyChangedListener mListener;
	private KeyChangedListenerWithTwo mMd5Listener;
	
	int margin;
	private Orientation mOrient;
	/**
	 * Total keypad height computed by initParam and returned by getHeight.
	 */
	private int mHeight;
	/**
	 * Both special keys are recreated on every initView, and onKeyClick swaps mEnter's background.
	 */
	private Cell mEnter;
	private Cell mDelete;
	LoadResource loadResource;
	
	/**
	 * 输入法方向，竖向或横向
	 */
	enum Orientation {
		Potrait, Landscape
	}
	
	/**
	 * Loads the native library and computes sizes only; no views exist until showKeyBoard calls
	 * initView.
	 */
	public MobileKeyBoard(Context context) {
		mContext = context;
		loadResource = LoadResource.getInstance(context);
		LoadLib.loadlib(mContext);
		init();
	}
	
	class RowLayout extends LinearLayout {
		public RowLayout(Context context, int column) {
			super(context);
			setOrientation(LinearLayout.HORIZONTAL);
		}
		
		/**
		 * Every child gets a fixed cellWidth by cellHeight, and the left margin goes only on
		 * children after the first, so gaps fall between keys and not before the first one.
		 */
		public void addChildEach(View v) {
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(cellWidth, cellHeight);
			if (getChildCount() > 0) {
				l.leftMargin = margin;
			}
			this.addView(v, l);
		}
	}
	
	/**
	 * A key made of a TextView filling a RelativeLayout; index 0 or above is a position in imgs,
	 * -1 is delete and -2 is enter.
	 */
	class Cell implements View.OnClickListener {
		private RelativeLayout rlayout;
		private TextView tv;
		
		private int index;
		
		public Cell(Context c) {
			rlayout = new RelativeLayout(c);
			tv = new TextView(c);
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			l.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			rlayout.addView(tv, l);
			tv.setOnClickListener(this);
		}
		
		public int getIndex() {
			return index;
		}
		
		/**
		 * @return return TextView
		 */
		public View getInnerView() {
			return tv;
		}
		
		public View getView() {
			return rlayout;
		}
		
		@Override
		public void onClick(View v) {
			onKeyClick(this);
		}
		
		public void setBackground(String png) {
			// 每次调用的时候再去读取
			LogUtil.w(TAG, "setBackground png " + png);
			// Strips the extension and looks up a GSR static int field of that name, so
			// "n_key_del_nor.png" reads GSR.n_key_del_nor; png must contain a dot, and a failed
			// lookup leaves id at 0.
			String fileName = png.substring(0, png.lastIndexOf("."));
			int id = 0;
			try {
				java.lang.reflect.Field field = GSR.class.getField(fileName);
				id = field.getInt(field);
			} catch (Exception e) {
			}
			loadResource.loadViewBackgroundDrawable(tv, id, id + 1, id);
		}
		
		public void setIndex(int index) {
			this.index = index;
		}
	}
	
	/**
	 * Five keys per row, so i=7 gives row 1, column 2 and is appended to the row that column 0
	 * created. At column 4 the row is completed with a sixth key: delete on row 0, enter on any
	 * later row.
	 */
	private void addInLandLayout(Cell cell, int i) {
		int row = i / 5;
		int column = i % 5;
		if (column == 4) {
			RowLayout last = (RowLayout) llayout_main.getChildAt(row);
			last.addChildEach(cell.getView());
			if (row == 0) {
				mDelete = new Cell(mContext);
				mDelete.setIndex(-1);
				mDelete.setBackground("n_key_del_nor.png");
				last.addChildEach(mDelete.getView());
			} else {
				mEnter = new Cell(mContext);
				mEnter.setIndex(-2);
				mEnter.setBackground("n_key_con_nor.png");
				last.addChildEach(mEnter.getView());
			}
		} else {
			RowLayout rowLayout = null;
			if (column == 0) {
				rowLayout = new RowLayout(mContext, 6);
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Only row 1 gets a bottom margin, closing the landscape grid of two rows.
				if (row == 1) {
					l.setMargins(margin, margin, margin, margin);
				} else {
					l.setMargins(margin, margin, margin, 0);
				}
				llayout_main.addView(rowLayout, l);
			} else {
				rowLayout = (RowLayout) llayout_main.getChildAt(row);
			}
			rowLayout.addChildEach(cell.getView());
		}
	}
	
	/**
	 * Three keys per row, so i=4 is row 1, column 1. Index 9 reaches row 3, which is built as
	 * enter, that digit, then delete, and closed with a bottom margin.
	 */
	private void addInPotraitLayout(Cell cell, int i) {
		int row = i / 3;
		int column = i % 3;
		if (row == 3) {
			RowLayout rowLayout = new RowLayout(mContext, 3);
			mEnter = new Cell(mContext);
			mEnter.setIndex(-2);
			mEnter.setBackground("n_key_con_nor.png");
			rowLayout.addChildEach(mEnter.getView());
			rowLayout.addChildEach(cell.getView());
			mDelete = new Cell(mContext);
			mDelete.setIndex(-1);
			mDelete.setBackground("n_key_del_nor.png");
			rowLayout.addChildEach(mDelete.getView());
			LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			l.setMargins(margin, margin, margin, margin);
			llayout_main.addView(rowLayout, l);
		} else {
			RowLayout rowLayout = null;
			if (column == 0) {
				rowLayout = new RowLayout(mContext, 3);
				LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				l.setMargins(margin, margin, margin, 0);
				llayout_main.addView(rowLayout, l);
			} else {
				rowLayout = (RowLayout) llayout_main.getChildAt(row);
			}
			rowLayout.addChildEach(cell.getView());
		}
	}
	
	private void addNum(int position, int num) {
		LogUtil.w(TAG, "addNum index : " + position + " position : " + num);
		SafeBoardUtil.add(position, num);
	}
	
	/**
	 * Reports state -1 with empty text to whichever listeners are set.
	 */
	final void cancel() {
		if (mListener != null) {
			mListener.onStateChanged("", -1);
		}
		if (mMd5Listener != null) {
			mMd5Listener.onStateChanged("", "", -1);
		}
	}
	
	private void deleteNum(int position) {
		SafeBoardUtil.delete(position);
	}
	
	private String getSec() {
		return SafeBoardUtil.getSec();
	}
	
	private String getSecMd5() {
		return SafeBoardUtil.getSecMd5();
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		if (llayout_main == null) {
			initConfig();
		}
	}
	
	/**
	 * 初始化配置
	 */
	final void initConfig() {
		// An orientation that is neither value leaves or null, and initParam then falls into its
		// landscape branch.
		int o = PPUtils.getOrientation(mContext);
		Orientation or = null;
		if (o == Configuration.ORIENTATION_LANDSCAPE) {
			or = Orientation.Landscape;
		} else if (o == Configuration.ORIENTATION_PORTRAIT) {
			or = Orientation.Potrait;
		}
		initParam(or);
	}
	
	/**
	 * 初始化键盘的基本参数
	 */
	private void initParam(Orientation or) {
		margin = Utils.dip2px(mContext, 9f);
		cellWidth = Utils.dip2px(mContext, 90f);
		cellHeight = Utils.dip2px(mContext, 56.5f);
		mOrient = or;
		int widthPixels = LayoutConfig.getWindowWidth(mContext);
		int heightPixels = LayoutConfig.getWindowHeight(mContext);
		if (or == Orientation.Potrait) {
			// Portrait fits three keys and four margins across the shorter side, shrinking while
			// keeping the key's aspect ratio. For example, width 180, height 113, margin 18 and w
			// 500 give 612 > 500, so the width becomes (500-72)/3=142, the height becomes
			// (int)(142/1.593)=89, and mHeight becomes 89*4+18*5=446.
			int w = widthPixels > heightPixels ? heightPixels : widthPixels;
			if (cellWidth * 3 + 4 * margin > w) {
				float ratio = (float) cellWidth / cellHeight;
				cellWidth = (w - 4 * margin) / 3;
				cellHeight = (int) (cellWidth / ratio);
			}
			mHeight = cellHeight * 4 + margin * 5;
		} else {// Landscape
			// Landscape fits six keys and seven margins across the longer side, in two rows with
			// three margins of height.
			int w = widthPixels < heightPixels ? heightPixels : widthPixels;
			if (cellWidth * 6 + 7 * margin > w) {
				float ratio = (float) cellWidth / cellHeight;
				cellWidth = (w - margin * 7) / 6;
				cellHeight = (int) (cellWidth / ratio);
			}
			mHeight = cellHeight * 2 + margin * 3;
		}
	}
	
	/**
	 * 初始化View
	 */
	final void initView() {
		// 每次加在window上键盘时候,都要释放上次的资源。
		SafeBoardUtil.release();
		// Previous digits were released just above, so the count restarts at zero to match.
		length = 0;
		imgs = SafeBoardUtil.getImages();
		if (llayout_main == null) {
			llayout_main = new LinearLayout(mContext);
			llayout_main.setOrientation(LinearLayout.VERTICAL);
			// Consuming every touch on the keypad keeps it from reaching MainLayout.onTouchEvent,
			// which would dismiss the keyboard.
			llayout_main.setOnTouchListener(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return true;
				}
			});
		} else {
			llayout_main.removeAllViews();
		}
		loadResource.loadViewBackgroundDrawable(llayout_main, -1073741782);
		for (int i = 0; i < imgs.length; i++) {
			Cell cell = new Cell(mContext);
			cell.setIndex(i);
			cell.setBackground(imgs[i]);
			if (mOrient == Orientation.Landscape) {
				addInLandLayout(cell, i);
			} else {
				addInPotraitLayout(cell, i);
			}
		}
	}
	
	/**
	 * 按键点击事件
	 */
	final void onKeyClick(Cell cell) {
		int c = cell.getIndex();
		LogUtil.e(TAG, "cell == " + c);
		// A count above six is only clamped here, and nothing else happens on that tap.
		if (length > 6) {
			length = 6;
		} else {
			// Delete removes the last stored position, and it is ignored when nothing has been
			// entered.
			if (c == -1 && length > 0) {
				deleteNum(length - 1);
				length--;
			} else if (c == -2 && length == 6) {
				rlayout_cover.setVisibility(View.GONE);
				if (mListener != null) {
					mListener.onStateChanged(getSec(), 1);
				}
				if (mMd5Listener != null) {
					mMd5Listener.onStateChanged(getSec(), getSecMd5(), 1);
				}
			} else if (c >= 0 && length < 6) {
				addNum(length, c);
				length++;
			}
			// Listeners get the secure text only at six digits, and an empty string with the
			// current count otherwise.
			if (mListener != null) {
				if (length == 6) {
					mListener.onTextChanged(getSec(), length);
				} else {
					mListener.onTextChanged("", length);
				}
			}
			if (mMd5Listener != null) {
				if (length == 6) {
					mMd5Listener.onTextChanged(getSec(), getSecMd5(), length);
				} else {
					mMd5Listener.onTextChanged("", "", length);
				}
			}
			// Enter is highlighted exactly when it would be accepted.
			if (length == 6) {
				mEnter.setBackground("n_key_con_highlight_nor.png");
			} else {
				mEnter.setBackground("n_key_con_nor.png");
			}
		}
	}
	
	/**
	 * 清空已输入的内容
	 */
	public void clear() {
		if (length > 6) {
			length = 6;
		}
		// Deletes each stored position and resets the count, without notifying listeners or
		// restoring the enter key's background.
		for (int i = 0; i < length; i++) {
			SafeBoardUtil.delete(i);
		}
		length = 0;
	}
	
	public void dismissKeyBoard() {
		// Does nothing before showKeyBoard has created the cover.
		if (rlayout_cover != null && rlayout_cover.isShown()) {
			rlayout_cover.setVisibility(View.GONE);
			// Hiding through this path is reported to listeners as a cancel.
			cancel();
		}
	}
	
	/**
	 * 获取安全键盘的高度
	 * 
	 */
	public int getHeight() {
		return mHeight;
	}
	
	public boolean ifShown() {
		return rlayout_cover != null && rlayout_cover.isShown();
	}
	
	public void setOnChangedWithMD5(KeyChangedListenerWithTwo listener) {
		this.mMd5Listener = listener;
	}
	
	/**
	 * 添加安全键盘输入回调
	 * 
	 */
	public void setOnTextChangeListener(KeyChangedListener listener) {
		mListener = listener;
	}
	
	/**
	 * 显示安全键盘，y 为键盘距顶部的距离
	 */
	public View showKeyBoard(ViewGroup parent, int y) {
		// Every call discards earlier input and rebuilds the keys. The first call creates the
		// cover, and later calls only move the keypad to the new y.
		initView();
		if (rlayout_cover == null) {
			rlayout_cover = new MainLayout(mContext);
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			l.topMargin = y;
			l.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			rlayout_cover.addView(llayout_main, l);
		} else {
			RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) llayout_main.getLayoutParams();
			l.topMargin = y;
		}
		
		// The cover goes into parent's parent, which must be a ViewGroup, and is reused as is if
		// it was already added.
		ViewGroup p = (ViewGroup) parent.getParent();
		if (p.indexOfChild(rlayout_cover) == -1) {
			p.addView(rlayout_cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		} else {
			rlayout_cover.setVisibility(View.VISIBLE);
		}
		return llayout_main;
	}
	
	class MainLayout extends RelativeLayout {
		public MainLayout(Context context) {
			super(context);
		}
		
		@Override
		protected void onConfigurationChanged(Configuration newConfig) {
			super.onConfigurationChanged(newConfig);
			rlayout_cover.setVisibility(View.GONE);
			initConfig();
			initView();
		}
		
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// once a gesture, at its first touch
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				rlayout_cover.setVisibility(View.GONE);
				cancel();
			}
			return true;
		};
	}

	/**
	 * The text is the secure text while six digits are entered, else ""; state 1 is enter, -1
	 * cancel.
	 */
	public interface KeyChangedListener {
		void onTextChanged(String text, int length);

		void onStateChanged(String text, int state);
	}

	/**
	 * As KeyChangedListener, with the MD5 of the secure text.
	 */
	public interface KeyChangedListenerWithTwo {
		void onTextChanged(String text, String md5, int length);

		void onStateChanged(String text, String md5, int state);
	}
}
