/*
 * Backs the personal center's list with its own copy of the server's items and draws each one as a
 * single plain text row showing the item's name. Callers swap the whole list through setItems; the
 * list view then asks for its rows again.
 */
package com.qihoo.gamecenter.sdk.suspend.personal;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.suspend.data.model.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The personal center's list below its header: one row per item the server offers, by its name.
 */
public class PersonalAdapter extends BaseAdapter {

	private final Context context;
	private final List<MenuItem> items = new ArrayList<MenuItem>();

	public PersonalAdapter(Context context, String packageName, String source) {
		this.context = context;
	}

	/**
	 * The list is copied, so later changes to the caller's list show only after another setItems.
	 * Null empties the list. Elements must be MenuItem, or getView fails on the cast.
	 */
	public void setItems(List list) {
		items.clear();
		if (list != null) {
			items.addAll(list);
		}
		// Without this call the list view keeps drawing the old count and rows.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused only when it is a TextView; any other kind of view is ignored
		// and a new row is built.
		TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		int padding = DeviceUtil.dpToPx(context, 12);
		row.setPadding(padding, padding, padding, padding);
		row.setTextColor(0xFF333333);
		row.setTextSize(15);
		row.setText(items.get(position).getAppName());
		return row;
	}
}
