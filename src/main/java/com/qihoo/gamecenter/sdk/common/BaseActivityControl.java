package com.qihoo.gamecenter.sdk.common;

import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the controls a screen installs in the host activity. Each step goes on to the wrapped
 * host, so a subclass that calls super gets the host's plain behaviour: back finishes the activity.
 */
public class BaseActivityControl implements ActivityHost {

	private final ActivityHost host;

	public BaseActivityControl(ActivityHost host) {
		this.host = host;
	}

	@Override
	public void onCreateControl(Bundle savedInstanceState) {
		host.onCreateControl(savedInstanceState);
	}

	@Override
	public void onResumeControl() {
		host.onResumeControl();
	}

	@Override
	public void onPauseControl() {
		host.onPauseControl();
	}

	@Override
	public void onDestroyControl() {
		host.onDestroyControl();
	}

	@Override
	public void onBackPressedControl() {
		host.onBackPressedControl();
	}

	@Override
	public void onActivityResultControl(int requestCode, int resultCode, Intent data) {
		host.onActivityResultControl(requestCode, resultCode, data);
	}

	@Override
	public void onNewIntentControl(Intent intent) {
		host.onNewIntentControl(intent);
	}
}
