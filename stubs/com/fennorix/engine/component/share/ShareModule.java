/*
 * Stand-in for the game's share module: the share service it posts through is not built into this
 * game, so the module only takes its place among the modules, connected as the others are.
 */
package com.fennorix.engine.component.share;

import com.fennorix.engine.component.BaseService;

public final class ShareModule extends BaseService {
}
