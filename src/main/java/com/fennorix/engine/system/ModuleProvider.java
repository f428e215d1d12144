package com.fennorix.engine.system;

import com.fennorix.engine.component.BaseService;

/**
 * Makes the game's modules and connects each to the modules it uses.
 */
public interface ModuleProvider {
    BaseService[] createModules();

    void clearModules();

    void connectModules(BaseService[] services);
}
