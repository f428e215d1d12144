package com.fennorix.platform.entry;

/**
 * A screen of the game, set on the {@link GameController} through {@link Application#setScene}.
 */
public class Scene {
}
