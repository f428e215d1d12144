/*
 * Supplies a list of single-line text rows, each with a right-aligned icon that shows a selected
 * or an unselected drawable, so that one row at a time is marked as chosen. Rows are built in code
 * on first use, and their TextView and ImageView are kept in an AmountsAdapterContainer tag for
 * reuse. The selection lives in index. It starts at 0, so the first row is marked until setSeclect
 * is called, and setSeclect redraws the list through notifyDataSetChanged.
 */
package com.zentero.qcoinpay.payview.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentero.qcoinpay.imageutils.LoadResource;
import com.zentero.qcoinpay.utils.PPUtils;

public class AmountsAdapter extends BaseAdapter {
	private Activity mContext;
	private String[] mArray;
	/**
	 * index is not bounds-checked; a value outside 0..count-1 leaves every row drawn as
	 * unselected.
	 */
	private int index;
	private LoadResource loadResource;
	
	public AmountsAdapter(Activity context,String[] array){
		mContext = context;
		mArray = array;
		
		loadResource = LoadResource.getInstance(mContext);
	}

	@Override
	public int getCount() {
		// A null array is treated as an empty list, but getItem and getView still index mArray
		// directly.
		return (mArray==null)?0:mArray.length;
	}

	@Override
	public Object getItem(int position) {
		return mArray[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	public int getSelected(){
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AmountsAdapterContainer container;
		View view = convertView;
		if (view == null) {
			RelativeLayout rlayout = new RelativeLayout(mContext);
			view = rlayout;
			
			int margin = PPUtils.dip2px(mContext, 10);
			rlayout.setPadding(margin, margin, margin, margin);
			
			// The icon size also serves as the text's right margin, so long text stops before it
			// reaches the icon.
			int size = PPUtils.dip2px(mContext, 18.5f);

			TextView tv = new TextView(mContext);
			tv.setTextColor(0xFF333333);
			tv.setSingleLine();
			tv.setTextSize(14f);
			RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.MATCH_PARENT, 
									RelativeLayout.LayoutParams.WRAP_CONTENT);
			lparams.rightMargin = size;
			lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rlayout.addView(tv, lparams);
			
			ImageView img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			lparams = new RelativeLayout.LayoutParams(size, size);
			lparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			lparams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			rlayout.addView(img, lparams);
			
			container = new AmountsAdapterContainer(this);
			container.tv = tv;
			container.img = img;
			view.setTag(container);
		} else {
			// The tag is cast without a check, so convertView must be a row created by this
			// method.
			container = (AmountsAdapterContainer) view.getTag();
		}
		
		// 选中与未选中的图标
		if (position == index){
			// The icon drawable is chosen on every bind, not only on creation, because a recycled
			// row may previously have shown the other state.
			loadResource.loadViewBackgroundDrawable(container.img, 1073741841);
		}else{
			loadResource.loadViewBackgroundDrawable(container.img, 1073741840);
		}
		
		container.tv.setText(mArray[position]);

		return view;
	}

	public void setSeclect(int index) {
		this.index = index;
		notifyDataSetChanged();
	}

}
