package com.fennorix.engine.component.score;

import com.fennorix.engine.component.BaseService;

/**
 * The module of the player's scores.
 */
public final class ScoreModule extends BaseService {
}
