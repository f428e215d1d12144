/*
 * Stand-in for the game's ad module: the ad service it shows ads through is not built into this
 * game, so the module only takes its place among the modules, connected as the others are.
 */
package com.fennorix.engine.component.ad;

import com.fennorix.engine.component.BaseService;

public final class AdModule extends BaseService {
}
