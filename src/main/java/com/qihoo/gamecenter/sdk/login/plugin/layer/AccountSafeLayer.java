/*
 * Shows a centred panel with the logged-in account and the phone it is bound to. One account
 * server call of UserIntf.getProfile, made with the stored access token, fills it in.
 * LoggedInLayer has checked the qid and token before createContent runs.
 */
package com.qihoo.gamecenter.sdk.login.plugin.layer;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginDialog;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

/**
 * The account-safety screen (261) of the logged-in user: its account and the phone it is bound
 * to, as the account server tells.
 */
public class AccountSafeLayer extends LoggedInLayer {

	@Override
	View createContent() {
		FrameLayout root = new FrameLayout(activity);
		root.addView(new SafetyPanel(activity, intent), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		return root;
	}

	private static class SafetyPanel extends LoginDialog {

		SafetyPanel(Activity activity, Intent intent) {
			// There is no login layer because the panel only sends requests. The base constructor
			// hides every dialog and nothing calls show here, so the panel makes itself visible.
			super(activity, intent, null);
			setVisibility(VISIBLE);
			addText(text(StringId.account_safe_title));
			final TextView account = addText(text(StringId.profile_account) + QidStore.getLoginAccount());
			final TextView phone = addText(null);
			addError();
			// Only a reply of errno 0 reaches this lambda; any other keeps the stored account,
			// leaves the phone line empty and shows the error text.
			request(url("UserIntf.getProfile", "access_token", QidStore.getAccessToken()), reply -> {
				String mobile = reply.optJSONObject("user").optString("mobile");
				account.setText(text(StringId.profile_account) + reply.optJSONObject("user").optString("username"));
				phone.setText(mobile.isEmpty() ? text(StringId.account_safe_no_phone)
						: text(StringId.account_safe_phone) + mobile);
			});
		}
	}
}
