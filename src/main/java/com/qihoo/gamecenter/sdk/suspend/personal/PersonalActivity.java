/*
 * Shows a personal-center screen for a host game package. onCreate builds the layout in code,
 * reads the package name and qtCode from the launching intent, finds the views in initViews and
 * starts a UserInfoLoader request through requestData. The loader callback stores the result in
 * userData, and applyUserInfo switches the header between logged-in and logged-out states, setting
 * the loggedIn and dataLoaded flags that the click listeners read. Shortcut clicks build a JSON
 * parameter object and pass it through launchWithParams to launchActivity, which starts an
 * explicit activity by package and class name. A receiver registered in onCreate reloads the data
 * when the login state changes, and the first window-focus event sizes the content panel to a
 * fixed aspect ratio.
 */
package com.qihoo.gamecenter.sdk.suspend.personal;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.qihoo.gamecenter.sdk.common.IDispatcherCallback;
import com.qihoo.gamecenter.sdk.common.resource.ResourceLoader;
import com.qihoo.gamecenter.sdk.common.util.DeviceUtil;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.login.plugin.util.QidStore;
import com.qihoo.gamecenter.sdk.suspend.image.loader.DataInitializer;
import com.qihoo.gamecenter.sdk.suspend.image.loader.ImageInitializer;
import com.qihoo.gamecenter.sdk.suspend.ui.image.ImageLoader;
import com.qihoo.gamecenter.sdk.suspend.util.StatUtil;
import com.qihoo.gamecenter.sdk.suspend.resource.IconHelper;
import com.qihoo.gamecenter.sdk.suspend.resource.ResourceIds;
import com.qihoo.gamecenter.sdk.suspend.data.UserInfoCallback;
import com.qihoo.gamecenter.sdk.suspend.data.UserInfoLoader;
import com.qihoo.gamecenter.sdk.suspend.data.model.MenuItem;
import com.qihoo.gamecenter.sdk.suspend.data.model.UserAccount;
import com.qihoo.gamecenter.sdk.suspend.data.model.UserInfo;
import com.qihoo.gamecenter.sdk.suspend.floatwindow.floattingicon.FloatIconLevel;
import com.qihoo.gamecenter.sdk.suspend.local.QLocalService;
import com.qihoo.gamecenter.sdk.suspend.personal.layout.ActivityPersonalLayout;
import com.qihoo.gamecenter.sdk.suspend.personal.layout.PersonalHeadLayout;
import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 浮标个人中心页
 *
 * */
public class PersonalActivity extends Activity {

	ActivityPersonalLayout rootLayout;
	/**
	 * Pixel size of the content panel, computed by adjustLayoutSize; the height is the width
	 * scaled by 94/66, capped to fit the screen.
	 */
	int contentWidth, contentHeight;
	/**
	 * Passed with packageName to UserInfoLoader.load. It is set in onCreate from the intent with
	 * two fallbacks, and refreshed from QidStore each time the login broadcast arrives.
	 */
	String qtCode = "";
	/**
	 * Taken from the pkg_name extra of the launching intent; sent with every stat event and
	 * broadcast, and used as the target package for the gift button.
	 */
	String packageName;

	/**
	 * Backs the list whose first row is headLayout; it is created in initViews, before any data
	 * request is made.
	 */
	private PersonalAdapter adapter;
	/**
	 * Created on the first requestData call and reused afterwards; its callback runs applyUserInfo
	 * or showLoadError.
	 */
	private UserInfoLoader dataLoader;

	/**
	 * Last successful response, null until one arrives. Shortcut listeners are attached only after
	 * it is set, which findItemByType relies on.
	 */
	UserInfo userData;
	/**
	 * Set by applyUserInfo from whether the account has a user id and cleared on a failed load;
	 * read by the login click and the login receiver.
	 */
	boolean loggedIn = false;
	/**
	 * Becomes true on the first successful response and is never reset here; until then login
	 * clicks do nothing.
	 */
	boolean dataLoaded = false;

	/**
	 * Inner panel inside rootLayout that adjustLayoutSize resizes; dataView, errorView and the
	 * top-bar views are looked up inside it.
	 */
	private View contentLayout;
	private View backButton;
	private View helpButton;
	private ProgressBar loadingBar;
	private View dataView;
	private View errorView;
	/**
	 * headLayout is the list header row built in code; headContent is the part of it whose height
	 * adjustLayoutSize sets.
	 */
	private View headLayout, headContent;
	private ListView listView;

	private ImageView avatarImage;
	private TextView nameText;
	private TextView descText;

	private View loginButton, loggedOutView;
	private View giftLoginButton;
	/**
	 * Five shortcut buttons in the header. They get shortcutClickListener only in the logged-in
	 * view and lose it in the logged-out view.
	 */
	private View bbsButton, giftButton, shareButton, msgButton, serviceButton;
	private ImageView bbsIcon, giftIcon, shareIcon, msgIcon, serviceIcon;
	private TextView bbsLabel, giftLabel, shareLabel, msgLabel, serviceLabel;

	private TextView welfareText;
	View msgRedDot;
	View serviceRedDot;

	/** 布局加载完成后，进行布局大小调整 */
	private boolean layoutDone = false;

	/**
	 * 标题栏点击事件，当前为仅关闭页面操作
	 * 
	 * */
	View.OnClickListener topBarClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Only the back view is wired to this listener.
			PersonalActivity.this.finish();
		}

	};

	/**
	 * 问号帮助点击事件，当前仅作点击统计
	 * 
	 * */
	View.OnClickListener helpClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			StatUtil.track("360FloatSdk_profile_gamecircle_click", packageName,
					getApplicationContext());
		}
	};

	/**
	 * 点击登录点击事件
	 * 
	 * */
	View.OnClickListener loginClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Clicks are ignored until the first successful response, so loggedIn reflects the
			// server state before a login is started.
			if (!dataLoaded) {
				return;
			}
			// When already logged in, both login views do nothing. The view id only chooses which
			// stat event is sent; both views lead to the same startLogin call.
			if (!loggedIn) {
				if (v.getId() == ResourceIds.LOGIN_VIEW_ID) {
					StatUtil.track("360FloatSdk_profile_login_click",
							packageName, getApplicationContext());
				} else if (v.getId() == ResourceIds.LOGIN_GIFT_VIEW_ID) {
					StatUtil.track("360FloatSdk_fuli_login_click", packageName,
							getApplicationContext());
				}
				startLogin();
			}
		}

	};

	/**
	 * 头像下方的几个快捷按钮点击事件，分别跳转到论坛、礼包、分享/我的好友、消息、客服页
	 * 
	 * */
	View.OnClickListener shortcutClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Looked up before the id branches. findItemByType returns null for the gift and share
			// ids, and those branches build their own parameters.
			MenuItem menuItem = findItemByType(v.getId());
			// A JSONException from any put skips the launch for that click and is only printed.
			try {
				if (v.getId() == ResourceIds.BBS_BUTTON_ID) {
					StatUtil.track("360FloatSdk_click_bbs", packageName,
							getApplicationContext());
					// The bbs, msg and service launches need a matching menu item from the server;
					// without one, the click only records its stat.
					if (menuItem != null) {
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("function_code", 2049);
						// Appending an empty string turns a null url, app name or sms into the
						// text "null" instead of leaving the key out.
						jsonObject.put("url", menuItem.getUrl() + "");
						jsonObject.put("app_name", menuItem.getAppName() + "");
						jsonObject.put("sms", menuItem.getSms() + "");
						launchWithParams(jsonObject.toString(),
								menuItem.getPkgName(),
								menuItem.getActivityName());
					}
				} else if (v.getId() == ResourceIds.GIFT_BUTTON_ID) {
					StatUtil.track("360FloatSdk_click_gift", packageName,
							getApplicationContext());
					// Gift opens a fixed container activity inside this screen's own packageName,
					// with empty url, app name and sms.
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("function_code", 2074);
					jsonObject.put("url", "");
					jsonObject.put("app_name", "");
					jsonObject.put("sms", "");
					launchWithParams(jsonObject.toString(), packageName,
							"com.qihoo.gamecenter.sdk.activity.ContainerActivity");
				} else if (v.getId() == ResourceIds.SHARE_BUTTON_ID) {
					// Share needs a package name from the response. isFriend picks between two
					// function codes and stat events, and both target the same container activity
					// in that package.
					if (userData != null
							&& !TextUtils.isEmpty(userData.getPackageName())) {
						if (userData.isFriend()) {
							StatUtil.track("360FloatSdk_click_friends",
									packageName, getApplicationContext());
							String gameSdkPkgName = userData.getPackageName();
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("function_code", 527);
							jsonObject.put("url", "");
							jsonObject.put("app_name", "");
							jsonObject.put("sms", "");
							launchWithParams(jsonObject.toString(),
									gameSdkPkgName,
									"com.qihoo.gamecenter.sdk.activity.ContainerActivity");
						} else {
							StatUtil.track("360FloatSdk_click_share",
									packageName, getApplicationContext());
							String gameSdkPkgName = userData.getPackageName();
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("function_code", 2069);
							jsonObject.put("url", "");
							jsonObject.put("app_name", "");
							jsonObject.put("sms", "");
							launchWithParams(jsonObject.toString(),
									gameSdkPkgName,
									"com.qihoo.gamecenter.sdk.activity.ContainerActivity");
						}
					}
				} else if (v.getId() == ResourceIds.MSG_BUTTON_ID) {
					StatUtil.track("360FloatSdk_click_msg", packageName,
							getApplicationContext());
					if (menuItem != null) {
						// The dot is hidden and the broadcast sent before the launch, so the
						// message counts as seen even if launchActivity then returns early on an
						// empty name.
						msgRedDot.setVisibility(View.GONE);
						sendBroadcastAction("action_no_new_system_message");
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("function_code", 2059);
						jsonObject.put("url", menuItem.getUrl() + "");
						jsonObject.put("app_name", menuItem.getAppName() + "");
						jsonObject.put("sms", menuItem.getSms() + "");
						launchWithParams(jsonObject.toString(),
								menuItem.getPkgName(),
								menuItem.getActivityName());
					}
				} else if (v.getId() == ResourceIds.SERVICE_BUTTON_ID) {
					StatUtil.track("360FloatSdk_click_service", packageName,
							getApplicationContext());
					if (menuItem != null) {
						serviceRedDot.setVisibility(View.GONE);
						sendBroadcastAction("action_no_new_service_message");
						JSONObject jsonObject = new JSONObject();
						jsonObject.put("function_code", 2057);
						jsonObject.put("url", menuItem.getUrl() + "");
						jsonObject.put("app_name", menuItem.getAppName() + "");
						jsonObject.put("sms", menuItem.getSms() + "");
						launchWithParams(jsonObject.toString(),
								menuItem.getPkgName(),
								menuItem.getActivityName());
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * 从数据上下文列表中，获取指定类型的菜单项
	 * 
	 * @param type
	 *            菜单类型
	 * @return 符合类型的菜单项，可能为null
	 * */
	private MenuItem findItemByType(int type) {
		// Maps a button view id to a menu type string; any other id leaves the string empty, and
		// the method returns null.
		String buttonType = "";
		if (type == ResourceIds.BBS_BUTTON_ID) {
			buttonType = "float_bbs";
		} else if (type == ResourceIds.MSG_BUTTON_ID) {
			buttonType = "float_msg";
		} else if (type == ResourceIds.SERVICE_BUTTON_ID) {
			buttonType = "float_service";
		}
		if (TextUtils.isEmpty(buttonType)) {
			return null;
		}
		// userData is read without a null check; the only caller is shortcutClickListener, which
		// is attached after userData has been set.
		ArrayList<MenuItem> menuItems = userData.getMenuItems();
		if (menuItems == null) {
			return null;
		}
		for (int i = 0; i < menuItems.size(); i++) {
			MenuItem menuItem = menuItems.get(i);
			// The comparison ignores case and the first match wins, so duplicate types in the list
			// resolve to the earliest entry.
			if (buttonType.equalsIgnoreCase(menuItem.getType())) {
				return menuItem;
			}
		}
		return null;
	}

	/**
	 * Reacts to login state broadcasts; it is registered and unregistered through ReceiverRegistry
	 * in onCreate and onDestroy.
	 */
	BroadcastReceiver loginStateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				// A missing extra counts as logged out.
				boolean login = intent.getBooleanExtra("login_success", false);
				// Refreshed before deciding, so any reload below sends the current qid.
				qtCode = QidStore.getQid();
				// A fresh login while shown as logged out triggers a reload. A logout while shown
				// as logged in triggers one only if no qid remains. A broadcast that matches the
				// current state does nothing.
				if (login && !loggedIn) {
					requestData();
				} else if (loggedIn && !login) {
					if (TextUtils.isEmpty(qtCode)) {
						requestData();
					}
				}
			}
		}
	};

	/**
	 * 绑定服务端返回的数据，并进行页面呈现
	 * 
	 * @param info
	 *            服务端返回的用户上下文数据
	 * */
	private void applyUserInfo(UserInfo info) {
		// A missing account or an empty user id counts as logged out; dataLoaded is set in both
		// cases.
		if (info.getAccount() == null
				|| TextUtils.isEmpty(info.getAccount().getUserId())) {
			loggedIn = false;
			showLoggedOutView();
			StatUtil.track("360FloatSdk_unlogined_personal", packageName,
					getApplicationContext());
		} else {
			loggedIn = true;
			showLoggedInView(info);
			StatUtil.track("360FloatSdk_logined_personal", packageName,
					getApplicationContext());
		}
		dataLoaded = true;
		// On the logged-out path this is the only list update, and a null or empty list keeps the
		// previous rows. The logged-in path has already set the items in showLoggedInView.
		if (info.getItems() != null && info.getItems().size() > 0
				&& adapter != null) {
			adapter.setItems(info.getItems());
		}
	}

	/**
	 * Sends the action with this screen's package name as the packagename extra; the msg and
	 * service clicks use it to report seen messages.
	 */
	private void sendBroadcastAction(String action) {
		Intent broadcastIntent = new Intent(action);
		broadcastIntent.putExtra("packagename", packageName);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * 显示登陆后的页面，激活点击态，提供跳转
	 * 
	 * @param info
	 *            服务端返回的用户上下文数据
	 * */
	private void showLoggedInView(UserInfo info) {
		// Active icons and opaque white labels. showLoggedOutView loads other entries from the
		// same resource file and uses half-transparent labels.
		loggedOutView.setVisibility(View.GONE);
		// icon
		bbsIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108865));
		bbsLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
		giftIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108889));
		giftLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
		shareIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108883));
		shareLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
		msgIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108899));
		msgLabel.setTextColor(Color.parseColor("#FFFFFFFF"));
		serviceIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108911));
		serviceLabel.setTextColor(Color.parseColor("#FFFFFFFF"));

		// btn actons
		bbsButton.setOnClickListener(shortcutClickListener);
		giftButton.setOnClickListener(shortcutClickListener);
		shareButton.setOnClickListener(shortcutClickListener);
		msgButton.setOnClickListener(shortcutClickListener);
		serviceButton.setOnClickListener(shortcutClickListener);

		// 优惠信息区域，固定显示
		welfareText.setText("福利大放送");

		// These four show events are sent each time a logged-in response is applied, including
		// reloads triggered by the login broadcast.
		StatUtil.track("360FloatSdk_show_bbs", packageName,
				getApplicationContext());
		StatUtil.track("360FloatSdk_show_gift", packageName,
				getApplicationContext());
		StatUtil.track("360FloatSdk_show_msg", packageName,
				getApplicationContext());
		StatUtil.track("360FloatSdk_show_service", packageName,
				getApplicationContext());

		// Friends keep the share icon and label set above. Otherwise IconHelper swaps in another
		// icon and the label text changes, and showLoggedOutView restores that text.
		if (info.isFriend()) {
			StatUtil.track("360FloatSdk_show_friends", packageName,
					getApplicationContext());
		} else {
			IconHelper.getInstance(getApplicationContext()).applyIcon(
					shareIcon, 67108915, 67108917, 67108916);
			shareLabel.setText("好友分享");
			StatUtil.track("360FloatSdk_show_share", packageName,
					getApplicationContext());
		}

		// show user info
		UserAccount account = info.getAccount();
		if (account != null) {
			ImageLoader.getInstance(getApplicationContext()).display(
					account.getAvatarUrl(), avatarImage, true);
			// A missing name shows a masked placeholder, and the description is rendered as HTML.
			nameText.setText(TextUtils.isEmpty(account.getName()) ? "360U******"
					: account.getName());
			descText.setText(Html.fromHtml(account.getDesc()));
		}

		// Red dots are only turned on here. They are turned off by the msg and service clicks, and
		// by the logged-out view.
		if (QLocalService.getInstance().hasNewMessage()) {
			msgRedDot.setVisibility(View.VISIBLE);
		}
		if (QLocalService.getInstance().hasNewService()) {
			serviceRedDot.setVisibility(View.VISIBLE);
		}
		// Sets the items even when the list is empty, unlike the guarded call in applyUserInfo.
		adapter.setItems(info.getItems());
	}

	/**
	 * 查找视图组件
	 * 
	 * */
	private void initViews() {
		// Order matters: contentLayout must be found before the views inside it. headLayout must
		// be built before its children are looked up and before it is added as the list header.
		contentLayout = rootLayout
				.findViewById(ResourceIds.PERSONAL_MAIN_VIEW_ID);

		headLayout = new PersonalHeadLayout(this);
		headContent = headLayout
				.findViewById(ResourceIds.PERSONAL_HEADER_VIEW_ID);
		loginButton = headContent.findViewById(ResourceIds.LOGIN_VIEW_ID);

		dataView = contentLayout.findViewById(ResourceIds.DATA_VIEW_ID);

		// loading & error view
		errorView = contentLayout.findViewById(ResourceIds.ERROR_VIEW_ID);
		backButton = contentLayout.findViewById(ResourceIds.BACK_VIEW_ID);
		loadingBar = (ProgressBar) contentLayout
				.findViewById(ResourceIds.LOADING_VIEW_ID);
		helpButton = contentLayout.findViewById(ResourceIds.HELP_VIEW_ID);

		// data view
		listView = (ListView) contentLayout
				.findViewById(ResourceIds.LIST_VIEW_ID);
		if (listView != null) {
			// Added before setAdapter below, which older Android versions require; the header
			// scrolls with the list as its first row.
			listView.addHeaderView(headLayout);
		}

		// avatar
		avatarImage = (ImageView) headLayout
				.findViewById(ResourceIds.AVATAR_VIEW_ID);
		nameText = (TextView) headLayout.findViewById(ResourceIds.NICK_ID);
		descText = (TextView) headLayout.findViewById(ResourceIds.DESC_ID);
		loggedOutView = headLayout
				.findViewById(ResourceIds.LAYOUT_LOGIN_VIEW_ID);
		giftLoginButton = headLayout
				.findViewById(ResourceIds.LOGIN_GIFT_VIEW_ID);
		bbsIcon = (ImageView) headLayout.findViewById(ResourceIds.ICON_BBS_ID);
		bbsLabel = (TextView) headLayout
				.findViewById(ResourceIds.LABEL_BBS_VIEW_ID);
		giftIcon = (ImageView) headLayout
				.findViewById(ResourceIds.ICON_GIFT_ID);
		giftLabel = (TextView) headLayout
				.findViewById(ResourceIds.LABEL_GIFT_VIEW_ID);
		shareIcon = (ImageView) headLayout
				.findViewById(ResourceIds.ICON_SHARE_ID);
		shareLabel = (TextView) headLayout
				.findViewById(ResourceIds.LABEL_SHARE_VIEW_ID);
		msgIcon = (ImageView) headLayout.findViewById(ResourceIds.ICON_MSG_ID);
		msgLabel = (TextView) headLayout
				.findViewById(ResourceIds.LABEL_MSG_VIEW_ID);
		serviceIcon = (ImageView) headLayout
				.findViewById(ResourceIds.ICON_SERVICE_ID);
		serviceLabel = (TextView) headLayout
				.findViewById(ResourceIds.LABEL_SERVICE_VIEW_ID);
		bbsButton = headLayout.findViewById(ResourceIds.BBS_BUTTON_ID);
		giftButton = headLayout.findViewById(ResourceIds.GIFT_BUTTON_ID);
		shareButton = headLayout.findViewById(ResourceIds.SHARE_BUTTON_ID);
		msgButton = headLayout.findViewById(ResourceIds.MSG_BUTTON_ID);
		serviceButton = headLayout.findViewById(ResourceIds.SERVICE_BUTTON_ID);
		welfareText = (TextView) headLayout
				.findViewById(ResourceIds.WELFARE_VIEW_ID);

		msgRedDot = headLayout.findViewById(ResourceIds.ICON_MSG_NEW_ID);
		serviceRedDot = headLayout
				.findViewById(ResourceIds.ICON_SERVICE_NEW_ID);

		// click actions
		giftLoginButton.setOnClickListener(loginClickListener);
		loginButton.setOnClickListener(loginClickListener);
		backButton.setOnClickListener(topBarClickListener);
		helpButton.setOnClickListener(helpClickListener);

		adapter = new PersonalAdapter(getApplicationContext(), packageName, "");
		if (adapter != null && listView != null) {
			listView.setAdapter(adapter);
		}
	}

	/**
	 * 显示未登录时的页面效果
	 * 
	 * */
	private void showLoggedOutView() {
		loggedOutView.setVisibility(View.VISIBLE);
		// icon

		bbsIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108866));
		bbsLabel.setTextColor(Color.parseColor("#80ffffff"));
		giftIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108890));
		giftLabel.setTextColor(Color.parseColor("#80ffffff"));
		shareIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108884));
		shareLabel.setTextColor(Color.parseColor("#80ffffff"));
		msgIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108900));
		msgLabel.setTextColor(Color.parseColor("#80ffffff"));
		serviceIcon.setBackgroundDrawable(ResourceLoader.getDrawable(this,
				"360sdk_res/res6.dat", 67108913));
		serviceLabel.setTextColor(Color.parseColor("#80ffffff"));

		// The name area doubles as a login prompt while logged out.
		nameText.setText("点击登录");
		descText.setText("登录后享受更多私人定制的服务");
		// what the logged-in view set goes back to the header's logged-out state
		bbsButton.setOnClickListener(null);
		giftButton.setOnClickListener(null);
		shareButton.setOnClickListener(null);
		msgButton.setOnClickListener(null);
		serviceButton.setOnClickListener(null);
		msgRedDot.setVisibility(View.GONE);
		serviceRedDot.setVisibility(View.GONE);
		// Restores the label that showLoggedInView replaces for non-friends.
		shareLabel.setText("我的好友");
	}

	/**
	 * 按分辨率等比调整各个子视图的大小和位置，需要布局完成后才能进行调整
	 * 
	 * */
	private void adjustLayoutSize() {
		int w = rootLayout.getWidth();
		int h = rootLayout.getHeight();
		// The width starts from the shorter side of the root, so portrait and landscape begin from
		// the same base.
		if (w > h) {
			this.contentWidth = h;
		} else {
			this.contentWidth = w;
		}
		// Example at 3 px per dp: a 1080x1920 root gives width 1080 and height 1080*94/66 = 1538.
		// That is below 1920-120 = 1800, so both margins stay -1 and neither is applied.
		contentHeight = contentWidth * 94 / 66;
		int leftMargin = -1;
		int rightMargin = -1;
		// Example for a 1920x1080 root: 1538 exceeds 1080-120 = 960, so the height becomes 960,
		// the width 960*66/94 = 674, and each margin (1920-674)/2 = 623.
		if (contentHeight > (h - DeviceUtil
				.dpToPx(getApplicationContext(), 40.0f))) {
			contentHeight = h - DeviceUtil.dpToPx(getApplicationContext(),
					40.0f);
			contentWidth = contentHeight * 66 / 94;
			if (contentWidth > w) {
				contentWidth = w;
			}
			// The capped content is centred horizontally. Because contentWidth was clamped to w,
			// the right margin is at least 0 here.
			rightMargin = (w - contentWidth) / 2;
			if (rightMargin < 0) {
				leftMargin = rightMargin + rightMargin;
				rightMargin = 0;
			} else {
				leftMargin = rightMargin;
			}
		}
		LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) contentLayout
				.getLayoutParams();
		// New params get weight 16; existing params keep their weight and are centred vertically
		// instead.
		if (contentParams == null) {
			contentParams = new LinearLayout.LayoutParams(contentWidth,
					contentHeight, 16.0f);
		} else {
			contentParams.width = contentWidth;
			contentParams.height = contentHeight;
			contentParams.gravity = Gravity.CENTER_VERTICAL;
		}
		// The -1 value from the uncapped path leaves any existing margins untouched.
		if (leftMargin > 0) {
			contentParams.leftMargin = leftMargin;
		}
		if (rightMargin >= 0) {
			contentParams.rightMargin = rightMargin;
		}
		contentLayout.setLayoutParams(contentParams);
		AbsListView.LayoutParams headParams = (AbsListView.LayoutParams) headContent
				.getLayoutParams();
		// Header height is a fraction of the content height chosen by icon level: 155/190 for
		// level 1, 145/190 for level 2, otherwise 121/190. For example, 960 at level 1 gives 783.
		int iconLevel = FloatIconLevel.getLevel(this);
		int headHeight = contentHeight * 121 / 190;
		if (iconLevel == 1) {
			headHeight = contentHeight * 155 / 190;
		} else if (iconLevel == 2) {
			headHeight = contentHeight * 145 / 190;
		}
		if (headParams == null) {
			// 16 is the view type.
			headParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headHeight, 16);
		} else {
			headParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
			headParams.height = headHeight;
		}
		headContent.setLayoutParams(headParams);
		FrameLayout.LayoutParams dataLayoutParams = (FrameLayout.LayoutParams) dataView
				.getLayoutParams();
		if (dataLayoutParams == null) {
			dataLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The data view sits 3dp below the header height, so it stays out from under the header.
		dataLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		dataLayoutParams.topMargin = DeviceUtil.dpToPx(
				getApplicationContext(), 3.0f) + headHeight;
		dataView.setLayoutParams(dataLayoutParams);

		FrameLayout.LayoutParams errorLayoutParams = (FrameLayout.LayoutParams) errorView
				.getLayoutParams();
		if (errorLayoutParams == null) {
			errorLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		errorLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// The error view gets the same offset as the data view, so either one appears in the same
		// place below the header.
		errorLayoutParams.topMargin = headHeight
				+ DeviceUtil.dpToPx(getApplicationContext(), 3.0f);
		errorView.setLayoutParams(errorLayoutParams);
	}

	/**
	 * 显示数据读取失败页面，提示读取失败
	 * 
	 * */
	public void showLoadError() {
		// Called from the loader callback after hideLoading has cleared both views.
		dataView.setVisibility(View.GONE);
		errorView.setVisibility(View.VISIBLE);
		Toast.makeText(getApplicationContext(), "数据获取失败，请稍后再试~",
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据传入的参数，跳转至指定的App的activity。
	 * 
	 * @param params
	 *            参数信息
	 * @param gameSdkPkgName
	 *            界面所属App的包名
	 * @param gameSdkActivity
	 *            跳转目标activity名称
	 * */
	public void launchWithParams(String params, String gameSdkPkgName,
			String gameSdkActivity) {
		// Builds {"screen_orientation": landscape flag, "params": parsed object or ""} and sends
		// its text as the params extra of the launched intent.
		JSONObject json = null;
		try {
			json = new JSONObject();
			json.put("screen_orientation",
					getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE);
			// The params text is parsed back into an object so it nests as JSON rather than as an
			// escaped string.
			json.put("params", TextUtils.isEmpty(params) ? ""
					: new JSONObject(params));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		LogUtil.debug("PersonalActivity", "JSON:[" + json.toString() + "]");
		try {
			// The same package name serves both as the pkg_name extra and as the package of the
			// target component.
			launchActivity(gameSdkPkgName, gameSdkPkgName, gameSdkActivity,
					json.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 跳转至指定的App的activity页面
	 * 
	 * @param gameSdkPkgName
	 *            传给目标界面的包名
	 * @param pkgName
	 *            请传入目标界面所属App的包名
	 * @param name
	 *            请传入目标界面的activity名称
	 * @param params
	 *            定制化参数
	 * */
	public void launchActivity(String gameSdkPkgName, String pkgName,
			String name, String params) {
		// Returns without launching if any of the three strings is null or empty, for example a
		// menu item with no activity name.
		if (TextUtils.isEmpty(gameSdkPkgName) || TextUtils.isEmpty(pkgName)
				|| TextUtils.isEmpty(name)) {
			return;
		}
		LogUtil.debug("PersonalActivity", "packgename:[" + gameSdkPkgName
				+ "] .activityName:[" + name + "] . paramJson:[" + params + "]");
		Intent intent = new Intent();
		// The new-task flag is needed because the target may live in another package, and it opens
		// in a task chosen by its affinity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("params", params);
		intent.putExtra("pkg_name", gameSdkPkgName);
		intent.setComponent(new ComponentName(pkgName, name));
		startActivity(intent);
	}

	/**
	 * 显示数据读取页面，一般在开始读取数据时调用
	 * 
	 * */
	public void showDataView() {
		// requestData shows this view before loading, and the loader callback hides it through
		// hideLoading.
		errorView.setVisibility(View.GONE);
		dataView.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏读取视图，一般在数据读取完成后调用
	 * 
	 * */
	public void hideLoading() {
		// After this, the callback either shows the error view or leaves both views hidden and
		// renders the header and list.
		dataView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
	}

	/**
	 * 开始请求数据
	 * 
	 * */
	public void requestData() {
		// With no network, only a toast is shown; the views and flags stay as they are.
		if (!PluginVersion.isNetworkConnected(getApplicationContext())) {
			Toast.makeText(getApplicationContext(), "网络状态不佳，请稍后再试~",
					Toast.LENGTH_SHORT).show();
			return;
		}
		showDataView();
		// The loader and its callback are built once; later calls reuse them with the current
		// packageName and qtCode.
		if (dataLoader == null) {
			dataLoader = new UserInfoLoader(getApplicationContext(),
					new UserInfoCallback() {

						@Override
						public void onResult(UserInfo info) {
							hideLoading();
							// A null result or a nonzero errno counts as failure. It clears
							// loggedIn but keeps dataLoaded and userData from any earlier success.
							if (info == null || info.getErrno() != 0) {
								loggedIn = false;
								showLoadError();
							} else {
								userData = info;
								applyUserInfo(info);
							}
						}
					});
		}
		dataLoader.load(packageName, qtCode);
	}

	/**
	 * 开始跳转至登陆界面
	 * 
	 * */
	public void startLogin() {
		Intent intent = new Intent();
		intent.putExtra("function_code", 257);
		intent.putExtra("screen_orientation", false);
		intent.putExtra("is_in_sdk_call", true);
		PluginVersion.launch(this, intent, new IDispatcherCallback() {

			@Override
			public void onFinished(String data) {
				// This callback only records success or failure from errno, with a missing value
				// read as -1. Data is reloaded only when loginStateReceiver gets a login
				// broadcast.
				try {
					JSONObject json = new JSONObject(data);
					int errno = json.optInt("errno", -1);
					if (errno == 0) {
						StatUtil.track("360FloatSdk_personal_login_succeed",
								packageName, getApplicationContext());
					} else {
						StatUtil.track("360FloatSdk_personal_login_failed",
								packageName, getApplicationContext());
					}
				} catch (Throwable e) {
					// Any parse error, including null data, is only logged.
					LogUtil.error("PersonalActivity",
							"parse share res error", e.getLocalizedMessage());
				}
			}
		});
	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		rootLayout = new ActivityPersonalLayout(this);
		if (rootLayout != null) {
			setContentView(rootLayout);
			packageName = getIntent().getStringExtra("pkg_name");
			// qtCode falls back first to QLocalService.DEFAULT_QT and, if that is also empty, to
			// the stored qid.
			qtCode = getIntent().getStringExtra("pkg_qt");
			if (TextUtils.isEmpty(qtCode)) {
				qtCode = QLocalService.DEFAULT_QT;
			}
			if (TextUtils.isEmpty(qtCode)) {
				qtCode = QidStore.getQid();
			}
			// initViews must run before requestData because the callback writes into the views it
			// finds; the data and image initializers are set up before the first request.
			initViews();
			DataInitializer.init(getApplicationContext());
			ImageInitializer.init(getApplicationContext());
			requestData();
			ReceiverRegistry.register(this, loginStateReceiver);
		}
	}

	@Override
	protected void onDestroy() {
		// Clears and releases the shared ImageLoader that displayed the avatar, then unregisters
		// the receiver before the base teardown.
		if (ImageLoader.getInstance(getApplicationContext()) != null) {
			ImageLoader.getInstance(getApplicationContext()).clearCache();
			ImageLoader.getInstance(getApplicationContext()).release();
		}
		ReceiverRegistry.unregister(this, loginStateReceiver);
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Sizes are computed only on the first focus change, when the root has been laid out and
		// has real width and height; later focus changes leave them as they are.
		if (!layoutDone) {
			adjustLayoutSize();
		}
		layoutDone = true;
	}
}
