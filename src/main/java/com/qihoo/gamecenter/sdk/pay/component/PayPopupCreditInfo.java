/*
 * Builds a vertical view: a grey row with tips, icon and name, and a hidden list of method lines
 * under it. Tapping the row toggles the list while the view is enabled. setInfoList fills the
 * list: each line sets the shown method, and the last line sends 65294 to the listener from
 * setInfoSelectListener. The list closes on every choice and when the view is disabled.
 */
package com.qihoo.gamecenter.sdk.pay.component;

import android.content.Context;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.pay.res.PayResources;
import com.qihoo.gamecenter.sdk.pay.util.PayEventListener;

import java.util.ArrayList;

/**
 * The chosen pay method (an icon id and its name). A tap opens the list of methods below it, which
 * ends with a line for the other methods: choosing a method shows it, choosing that line goes to
 * the listener as 65294.
 */
public class PayPopupCreditInfo extends LinearLayout {

	private final LinearLayout row;
	private final TextView tipsView;
	private final ImageView iconView;
	private final TextView nameView;
	private final LinearLayout listView;
	private PayEventListener listener;

	public PayPopupCreditInfo(Context context) {
		super(context);
		setOrientation(VERTICAL);
		int padding = DeviceUtil.dpToPx(context, 8.0f);
		row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(padding, padding, padding, padding);
		row.setBackgroundColor(0xFFF3F3F3);
		tipsView = new TextView(context);
		row.addView(tipsView);
		iconView = new ImageView(context);
		int icon = DeviceUtil.dpToPx(context, 20.0f);
		row.addView(iconView, new LayoutParams(icon, icon));
		nameView = new TextView(context);
		nameView.setPadding(padding, 0, 0, 0);
		nameView.setTextColor(0xFF333333);
		row.addView(nameView);
		row.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shows the list only when the view is enabled and the list is hidden; any other
				// tap, or any tap while disabled, hides it. listView is assigned below, before any
				// tap can arrive.
				listView.setVisibility(isEnabled() && listView.getVisibility() != VISIBLE ? VISIBLE : GONE);
			}
		});
		addView(row);
		listView = new LinearLayout(context);
		listView.setOrientation(VERTICAL);
		listView.setVisibility(GONE);
		addView(listView);
	}

	/** The landscape theme (65282) puts the tips beside the method, the others above it. */
	public void setTheme(int theme) {
		row.setOrientation(theme == 65282 ? HORIZONTAL : VERTICAL);
	}

	public void setTipsLabel(String tips) {
		tipsView.setText(tips);
		// Empty tips hide the label; null would fail at isEmpty.
		tipsView.setVisibility(tips.isEmpty() ? GONE : VISIBLE);
	}

	public void setCurrentInfo(Pair<Integer, String> info) {
		// Id 0 yields a null drawable, which clears the icon.
		iconView.setImageDrawable(PayResources.getInstance(getContext()).getDrawable(info.first));
		nameView.setText(info.second);
	}

	public void setInfoList(ArrayList<Pair<Integer, String>> infos, String otherLabel) {
		// Cleared first, so each call replaces the lines instead of appending to them.
		listView.removeAllViews();
		for (final Pair<Integer, String> info : infos) {
			listView.addView(line(info.second, new OnClickListener() {
				@Override
				public void onClick(View v) {
					setCurrentInfo(info);
					listView.setVisibility(GONE);
				}
			}));
		}
		// Added even when infos is empty, so the list always ends with this line.
		listView.addView(line(otherLabel, new OnClickListener() {
			@Override
			public void onClick(View v) {
				listView.setVisibility(GONE);
				// The listener is read at tap time; with none set, the tap only closes the list.
				if (listener != null) {
					listener.onEvent(65294, v);
				}
			}
		}));
	}

	public void setInfoSelectListener(PayEventListener listener) {
		this.listener = listener;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		if (!enabled) {
			// The row's tap also checks isEnabled, so once disabled the list stays closed.
			listView.setVisibility(GONE);
		}
	}

	private TextView line(String text, OnClickListener listener) {
		TextView line = new TextView(getContext());
		int padding = DeviceUtil.dpToPx(getContext(), 8.0f);
		// A left padding of four times 8dp indents each line under the row.
		line.setPadding(padding * 4, padding, padding, padding);
		line.setText(text);
		line.setTextColor(0xFF666666);
		line.setOnClickListener(listener);
		return line;
	}
}
