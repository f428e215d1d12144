package com.fennorix.engine.core.display;

/**
 * An entry of a list on the screen.
 */
public interface ListItem {
}
