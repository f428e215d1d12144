/*
 * Hosts one page driver per activity instance and forwards the activity's lifecycle and keys to
 * it. onCreate copies the login extras into UserInfo's static fields and turns the pagetype extra
 * into a fully qualified class name. It then registers this activity in ActPageStack through
 * setTags, and only after that builds the driver by reflection. Each later callback reaches the
 * driver only once it exists.
 */
package com.zentero.qcoinpay;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import com.zentero.framework.LogUtil;
import com.zentero.qcoinpay.main.BindMobileAct;
import com.zentero.qcoinpay.main.BindMobileSmsAct;
import com.zentero.qcoinpay.main.BlankAct;
import com.zentero.qcoinpay.main.MimaSetAct;
import com.zentero.qcoinpay.main.MimaSetConfirmAct;
import com.zentero.qcoinpay.main.MimaSetResultAct;
import com.zentero.qcoinpay.main.QcoinPayAct;
import com.zentero.qcoinpay.main.WapAct;
import com.zentero.qcoinpay.user.UserInfo;

import java.util.Arrays;
import java.util.List;

/**
 * The one activity of the module. Its extra "pagetype" names the ActView that builds the page (a
 * simple name is one of com.zentero.qcoinpay.main); without it the coin pay page shows. The
 * extras qid, qcookie, tcookie and has_mp, where given, fill UserInfo.
 */
public class QcoinActivity extends RootActivity {

	private static final String TAG = "QcoinActivity";

	/** Every page of the module. */
	static final int TAG_PAGE = 1;

	/** The pages of setting or resetting the mobile pay password; BlankAct starts the flow. */
	public static final int TAG_SET_MOBILE_PWD = 3;

	/**
	 * Holds fully qualified names, so a simple pagetype matches here only after onCreate has added
	 * the package prefix; any page not listed gets TAG_PAGE alone.
	 */
	private static final List<String> SET_MOBILE_PWD_PAGES = Arrays.asList(
			BlankAct.class.getName(), BindMobileAct.class.getName(),
			BindMobileSmsAct.class.getName(), WapAct.class.getName(), MimaSetAct.class.getName(),
			MimaSetConfirmAct.class.getName(), MimaSetResultAct.class.getName());

	/**
	 * Stays null when the driver could not be built; onDestroy still runs after that finish(),
	 * which is why every forwarding method checks for null.
	 */
	private ActView mActView;

	/**
	 * Stores the fully qualified name, so onCreate keeps it as given and skips the package-prefix
	 * step.
	 */
	public static Intent getIntent(Context context, Class<?> actView) {
		Intent intent = new Intent(context, QcoinActivity.class);
		intent.putExtra("pagetype", actView.getName());
		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// A missing extra leaves the UserInfo field as it was, so a launch without these extras
		// keeps the values from an earlier one.
		if (intent.hasExtra("qid")) {
			UserInfo.qid = intent.getStringExtra("qid");
		}
		if (intent.hasExtra("qcookie")) {
			UserInfo.qCookie = intent.getStringExtra("qcookie");
		}
		if (intent.hasExtra("tcookie")) {
			UserInfo.tCookie = intent.getStringExtra("tcookie");
		}
		if (intent.hasExtra("has_mp")) {
			UserInfo.hasMP = intent.getStringExtra("has_mp");
		}
		// For example, null becomes QcoinPayAct's name, "BlankAct" becomes
		// com.zentero.qcoinpay.main.BlankAct, and a name that already has a dot is used unchanged.
		String pageType = intent.getStringExtra("pagetype");
		if (pageType == null) {
			pageType = QcoinPayAct.class.getName();
		} else if (pageType.indexOf('.') < 0) {
			// a driver's simple name, such as BlankAct
			pageType = BlankAct.class.getPackage().getName() + "." + pageType;
		}
		// Only BlankAct starts flow 3; MimaSetAct, for instance, gets tags {1, 3} with startTag 0,
		// so it joins the flow without becoming its start.
		if (SET_MOBILE_PWD_PAGES.contains(pageType)) {
			setTags(new int[] {TAG_PAGE, TAG_SET_MOBILE_PWD},
					BlankAct.class.getName().equals(pageType) ? TAG_SET_MOBILE_PWD : 0);
		} else {
			setTags(new int[] {TAG_PAGE}, 0);
		}
		try {
			// The class needs a public constructor taking exactly RootActivity; a missing class, a
			// missing constructor or a class that is not an ActView all land in the catch.
			mActView = (ActView) Class.forName(pageType).getConstructor(RootActivity.class)
					.newInstance(this);
		} catch (Exception e) {
			LogUtil.e(TAG, "no page " + pageType, e);
			// This is RootActivity's finish, which also takes this activity back out of
			// ActPageStack after setTags put it there.
			finish();
			return;
		}
		mActView.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mActView != null) {
			mActView.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (mActView != null) {
			mActView.onPause();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mActView != null) {
			mActView.onDestroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (mActView != null) {
			mActView.onConfigurationChanged(newConfig);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The driver sees the key first, and the default handling runs only when the driver
		// returns false.
		if (mActView != null && mActView.onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
