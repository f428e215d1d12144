package com.fennorix.engine.component.network;

import com.fennorix.engine.component.BaseService;

/**
 * The module of the game's network.
 */
public final class NetworkModule extends BaseService {
}
