/*
 * Stand-in for the loader of the safe keyboard's native library: SafeBoardUtil is pure Java here,
 * so there is nothing to load.
 */
package com.zentero.qcoinpay.common;

import android.content.Context;

public final class LoadLib {

    private LoadLib() {
    }

    public static void loadlib(Context context) {
    }
}
