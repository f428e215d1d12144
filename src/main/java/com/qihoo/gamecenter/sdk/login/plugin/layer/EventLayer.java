/*
 * Builds a vertical column of a title over a web view that loads the events page, with the stored
 * qid in its query.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.web.WebViewUtil;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

/**
 * The events screen (263) of the logged-in user: the SDK's events page, opened for its qid, under
 * a title, like the login screen's guardianship page.
 */
public class EventLayer extends LoggedInLayer {

	@Override
	View createContent() {
		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(activity);
		title.setText(ResourceStrings.getString(StringId.event_title));
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
		// Padding is in raw pixels, while the text size above is in dp.
		title.setPadding(24, 24, 24, 24);
		root.addView(title);
		WebView page = new WebView(activity);
		// The page's text is read as UTF-8 when it declares no encoding.
		page.getSettings().setDefaultTextEncodingName("utf-8");
		WebViewUtil.loadUrl(page, "http://static.example/event/index.htm?qid=" + QidStore.getQid());
		// Height 0 with weight 1 lets the page take all the height the title leaves.
		root.addView(page, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0F));
		return root;
	}
}
