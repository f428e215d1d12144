/*
 * Stand-in for the SDK's helper that reads the game hall app on the phone, which shares its
 * signed-in user. No game hall app is here: no version of it is supported and it names no user.
 */
package com.qihoo.gamecenter.sdk.login.plugin.login.view;

import android.content.Context;

public final class GameBoxHelper {

    private GameBoxHelper() {
    }

    public static boolean isVersionSupported(Context context) {
        return false;
    }

    public static String getUserName(Context context) {
        return null;
    }
}
