package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginDialog;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

import org.json.JSONObject;

/**
 * The profile of the logged-in user (262): the account server's profile (nickname, account) with
 * the avatar, which has no art here and shows as a plain circle with the nickname's first
 * character. Back hands the account to the caller.
 */
public class ShowProfileDialog extends LoginDialog {

	/** What back hands to the caller. */
	public String result;

	private final TextView avatar;
	private final TextView nickname;
	private final TextView account;

	public ShowProfileDialog(Activity activity, String account, Intent intent) {
		super(activity, intent, null);
		this.result = account;
		setVisibility(VISIBLE);
		addText(text(StringId.profile_title));
		avatar = addText(null);
		int size = DeviceUtil.dpToPx(activity, 64.0F);
		GradientDrawable circle = new GradientDrawable();
		circle.setShape(GradientDrawable.OVAL);
		circle.setColor(0xFF2E7D32);
		avatar.setBackgroundDrawable(circle);
		avatar.setGravity(Gravity.CENTER);
		avatar.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 28.0F);
		avatar.setLayoutParams(new LayoutParams(size, size));
		nickname = addText(null);
		this.account = addText(text(StringId.profile_account) + account);
		addError();
	}

	public void setProgress(UploadProgress progress) {
		setManualLoginProgress(progress);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		request(url("UserIntf.getProfile", "access_token", QidStore.getAccessToken()), reply -> {
			JSONObject user = reply.optJSONObject("user");
			String nick = user.optString("nickname");
			avatar.setText(nick.isEmpty() ? "" : nick.substring(0, 1));
			nickname.setText(text(StringId.profile_nickname) + nick);
			account.setText(text(StringId.profile_account) + user.optString("username"));
		});
	}

	/** Nothing is started for a result from here. */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
