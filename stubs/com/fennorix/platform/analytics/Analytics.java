/*
 * Stand-in for the analytics service the game reports its events to: each event, and the end of
 * the session, goes to the log under the tag "Analytics".
 */
package com.fennorix.platform.analytics;

import android.util.Log;

import com.fennorix.platform.entry.Application;

import java.util.Arrays;

public class Analytics {

    private static final String TAG = "Analytics";

    public Analytics(Application application) {
        Log.i(TAG, "session of " + application.getPackageName());
    }

    public void logEvent(String name, Object... arguments) {
        Log.i(TAG, name + " " + Arrays.toString(arguments));
    }

    public void release() {
        Log.i(TAG, "session ended");
    }
}
