/*
 * Stand-in for the SDK's statistics service: each event goes to the log under the tag "QHStatDo".
 */
package com.qihoo.stat;

import android.util.Log;

import java.util.Map;

public final class QHStatDo {

    private QHStatDo() {
    }

    public static void event(String id, Map<String, String> attributes) {
        Log.i("QHStatDo", attributes == null ? id : id + " " + attributes);
    }
}
