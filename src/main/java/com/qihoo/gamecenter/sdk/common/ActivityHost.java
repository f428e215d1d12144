package com.qihoo.gamecenter.sdk.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * What hosts a screen: the host activity itself, or a control installed in it. The host activity
 * passes each lifecycle step on to its control, and a control passes it on to the host it wraps.
 */
public interface ActivityHost {

	void onCreateControl(Bundle savedInstanceState);

	void onResumeControl();

	void onPauseControl();

	void onDestroyControl();

	void onBackPressedControl();

	void onActivityResultControl(int requestCode, int resultCode, Intent data);

	void onNewIntentControl(Intent intent);
}
