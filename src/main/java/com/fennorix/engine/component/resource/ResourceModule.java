package com.fennorix.engine.component.resource;

import com.fennorix.engine.component.BaseService;

/**
 * The module of the game's resources.
 */
public final class ResourceModule extends BaseService {
}
