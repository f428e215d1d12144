package com.fennorix.platform.asset;

import com.fennorix.platform.entry.Application;

/**
 * Sets up the outside SDKs the game is built with, before its assets and engine.
 */
public final class SdkInitializer {
    private SdkInitializer() {
    }

    public static void init(Application app) {
        // No outside SDK is built into this game.
    }
}
