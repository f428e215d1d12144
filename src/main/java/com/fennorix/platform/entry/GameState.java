package com.fennorix.platform.entry;

/**
 * Whether the game runs: it runs from create, and stops while paused.
 */
public enum GameState {
        RUNNING, PAUSED
}
