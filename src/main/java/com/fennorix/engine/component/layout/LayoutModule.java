package com.fennorix.engine.component.layout;

import com.fennorix.engine.component.BaseService;

/**
 * The module of the layout of the game's screens.
 */
public final class LayoutModule extends BaseService {
}
