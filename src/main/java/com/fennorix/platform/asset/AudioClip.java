package com.fennorix.platform.asset;

/**
 * A music or sound clip of the game, as its asset holds it.
 */
public class AudioClip {
    final byte[] data;

    AudioClip(byte[] data) {
        this.data = data;
    }
}
