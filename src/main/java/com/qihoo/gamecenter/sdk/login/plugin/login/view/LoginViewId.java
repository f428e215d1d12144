package com.qihoo.gamecenter.sdk.login.plugin.login.view;

/**
 * View ids of the login screens, by ordinal.
 */
public enum LoginViewId {
	MAIN_LAYOUT_ID
}
