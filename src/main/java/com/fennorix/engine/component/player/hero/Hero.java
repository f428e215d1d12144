package com.fennorix.engine.component.player.hero;

/**
 * A hero the player plays.
 */
public class Hero {
}
