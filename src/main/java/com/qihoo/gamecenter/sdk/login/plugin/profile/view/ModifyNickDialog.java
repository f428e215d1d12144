package com.qihoo.gamecenter.sdk.login.plugin.profile.view;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.qihoo.gamecenter.sdk.login.plugin.ResourceStrings.StringId;
import com.qihoo.gamecenter.sdk.login.plugin.account.LoginUtils;
import com.qihoo.gamecenter.sdk.login.plugin.login.view.LoginDialog;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;

/**
 * The nickname form (264): a nickname LoginUtils accepts goes to the account server for the
 * logged-in user, and the server's answer to the callback.
 */
public class ModifyNickDialog extends LoginDialog {

	/** Told the server's answer once the nickname is changed. */
	public interface Callback {
		void onNickModified(String result);
	}

	private final EditText nickInput;

	public ModifyNickDialog(Activity activity, String source, Intent intent, final Callback callback) {
		super(activity, intent, null);
		setVisibility(VISIBLE);
		addText(text(StringId.profile_modify_nick));
		nickInput = addInput(StringId.modify_nick_hint, false);
		addError();
		addButton(StringId.login_confirm, v -> {
			String nick = nickInput.getText().toString().trim();
			String error = LoginUtils.validateNickname(nick);
			if (error != null) {
				showError(error);
				return;
			}
			request(url("UserIntf.modifyNickname", "access_token", QidStore.getAccessToken(), "nickname", nick),
					reply -> callback.onNickModified(reply.toString()));
		});
	}
}
