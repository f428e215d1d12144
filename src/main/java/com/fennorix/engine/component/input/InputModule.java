package com.fennorix.engine.component.input;

import com.fennorix.engine.component.BaseService;

/**
 * The module of the player's input.
 */
public final class InputModule extends BaseService {
}
