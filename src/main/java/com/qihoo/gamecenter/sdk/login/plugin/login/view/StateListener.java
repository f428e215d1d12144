package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import java.util.Map;

/**
 * The login screen as its dialogs see it: they move it from state to state.
 */
public interface StateListener {

	void resetState();

	void switchState(int state, Map params);

	int getState();

	void hideCurrentDialog();
}
