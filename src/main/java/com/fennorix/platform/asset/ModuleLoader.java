package com.fennorix.platform.asset;

import com.fennorix.engine.system.SystemUtils;
import com.fennorix.platform.entry.Application;

/**
 * Loads the game's modules before its assets and engine.
 */
public final class ModuleLoader {
    private ModuleLoader() {
    }

    public static void init(Application app) {
        // The modules are plain classes here; they reach the application through the system.
        SystemUtils.getInstance().setApplication(app);
    }
}
