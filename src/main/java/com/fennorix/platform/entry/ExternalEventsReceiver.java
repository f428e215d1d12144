/*
 * Broadcast receiver that keeps a screen-state flag for a GameController and forwards user-present
 * events. On ACTION_USER_PRESENT it calls SystemEvents.onUserPresent only while the controller is
 * active, then sets the flag true; ACTION_SCREEN_OFF sets it false.
 */
package com.fennorix.platform.entry;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fennorix.platform.asset.SystemEvents;

/**
  * 外部系统事件广播接收器
  */
public class ExternalEventsReceiver extends BroadcastReceiver {

        private boolean screenOn = true;

        private GameController app;

        public ExternalEventsReceiver(GameController app) {
                this.app = app;
        }

        public final boolean isScreenOn() {
                return screenOn;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Actions other than the three tested leave the flag unchanged; the receiver only
                // sees actions it was registered for.
                if (Intent.ACTION_USER_PRESENT.equals(action)) {
                        if (app.isActive()) {
                                SystemEvents.onUserPresent();
                        }
                        screenOn = true;
                } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        screenOn = false;
                } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                        screenOn = false;
                }
        }


}
