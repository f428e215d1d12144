package com.zentero.qcoinpay;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * A page driver: QcoinActivity builds the one named by its pagetype extra through the
 * (RootActivity) constructor and hands it the activity's lifecycle and keys.
 */
public interface ActView {

	void onCreate(Bundle savedInstanceState);

	void onResume();

	void onPause();

	void onDestroy();

	void onConfigurationChanged(Configuration config);

	/**
	 * @return true when the driver handled the key
	 */
	boolean onKeyDown(int keyCode, KeyEvent event);
}
