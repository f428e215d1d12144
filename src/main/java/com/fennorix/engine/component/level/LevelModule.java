package com.fennorix.engine.component.level;

import com.fennorix.engine.component.BaseService;

/**
 * The module of the game's levels.
 */
public final class LevelModule extends BaseService {
}
