/*
 * Stand-in for the SDK's helper that looks at the app store app on the phone: its version and
 * whether a package carries the expected signature. It asks the package manager; an app that is
 * not installed has version -1 and fails the check.
 */
package com.qihoo.gamecenter.sdk.common.appstore;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

public final class AppStoreHelper {

    /** The app store app's package. */
    static final String PACKAGE = "com.example.appstore";

    private AppStoreHelper() {
    }

    public static int getVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(PACKAGE, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }

    /** True when the package is installed and one of its signatures is the expected one. */
    public static boolean checkSignature(Context context, Intent intent, String pkg, String signature) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(pkg, PackageManager.GET_SIGNATURES);
            if (info.signatures != null) {
                for (Signature each : info.signatures) {
                    if (each.toCharsString().equals(signature)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Not installed.
        }
        return false;
    }
}
