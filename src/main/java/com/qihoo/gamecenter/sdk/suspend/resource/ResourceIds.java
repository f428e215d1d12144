/*
 * Holds the fixed view ids of the code-built personal center. The layouts pass them to setId, and
 * other code finds the views again with findViewById. The values run without a gap from 0x5E000001
 * to 0x5E000020, 32 ids in all. Each must stay distinct, since a lookup returns the first matching
 * view. A new id takes the next unused value.
 */
package com.qihoo.gamecenter.sdk.suspend.resource;

/**
 * The view ids of the float window's personal center, as its code-built layouts set them.
 */
public final class ResourceIds {

	public static final int PERSONAL_MAIN_VIEW_ID = 0x5E000001;
	public static final int PERSONAL_HEADER_VIEW_ID = 0x5E000002;
	public static final int DATA_VIEW_ID = 0x5E000003;
	public static final int ERROR_VIEW_ID = 0x5E000004;
	public static final int BACK_VIEW_ID = 0x5E000005;
	public static final int LOADING_VIEW_ID = 0x5E000006;
	public static final int HELP_VIEW_ID = 0x5E000007;
	public static final int LIST_VIEW_ID = 0x5E000008;
	public static final int LAYOUT_LOGIN_VIEW_ID = 0x5E000009;
	public static final int WELFARE_VIEW_ID = 0x5E00000A;

	/**
	 * Ids for the login buttons and the user row's avatar, name and description.
	 */
	public static final int LOGIN_VIEW_ID = 0x5E00000B;
	public static final int LOGIN_GIFT_VIEW_ID = 0x5E00000C;
	public static final int AVATAR_VIEW_ID = 0x5E00000D;
	public static final int NICK_ID = 0x5E00000E;
	public static final int DESC_ID = 0x5E00000F;

	/**
	 * Ids for the clickable container of each shortcut.
	 */
	public static final int BBS_BUTTON_ID = 0x5E000010;
	public static final int GIFT_BUTTON_ID = 0x5E000011;
	public static final int SHARE_BUTTON_ID = 0x5E000012;
	public static final int MSG_BUTTON_ID = 0x5E000013;
	public static final int SERVICE_BUTTON_ID = 0x5E000014;

	/**
	 * Ids for the icon inside each shortcut.
	 */
	public static final int ICON_BBS_ID = 0x5E000015;
	public static final int ICON_GIFT_ID = 0x5E000016;
	public static final int ICON_SHARE_ID = 0x5E000017;
	public static final int ICON_MSG_ID = 0x5E000018;
	public static final int ICON_SERVICE_ID = 0x5E000019;

	/**
	 * Ids for the label under each shortcut's icon.
	 */
	public static final int LABEL_BBS_VIEW_ID = 0x5E00001A;
	public static final int LABEL_GIFT_VIEW_ID = 0x5E00001B;
	public static final int LABEL_SHARE_VIEW_ID = 0x5E00001C;
	public static final int LABEL_MSG_VIEW_ID = 0x5E00001D;
	public static final int LABEL_SERVICE_VIEW_ID = 0x5E00001E;

	/**
	 * Ids for the red news dots. Only the message and service shortcuts have them.
	 */
	public static final int ICON_MSG_NEW_ID = 0x5E00001F;
	public static final int ICON_SERVICE_NEW_ID = 0x5E000020;

	private ResourceIds() {
	}
}
