package com.fennorix.engine.component.player;

import com.fennorix.engine.component.BaseService;

/**
 * The module of the player and the heroes.
 */
public final class PlayerModule extends BaseService {
}
