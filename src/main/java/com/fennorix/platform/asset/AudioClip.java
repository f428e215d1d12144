package com.fennorix.platform.asset;

/**
 * A music or sound clip of the game.
 */
public class AudioClip {
}
