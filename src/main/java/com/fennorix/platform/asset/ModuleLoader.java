package com.fennorix.platform.asset;

import com.fennorix.platform.entry.Application;

/**
 * Loads the game's modules before its assets and engine.
 */
public final class ModuleLoader {
    private ModuleLoader() {
    }

    public static void init(Application app) {
        // The game's modules are plain classes here; nothing is loaded apart.
    }
}
