package com.fennorix.engine.core.graphics;

/**
 * The timing of an animation: for each action, how many paints each of its frames shows.
 */
public class Frame {
    private final short[][] delays;

    public Frame(short[][] delays) {
        this.delays = delays;
    }

    public short[] getDelays(int action) {
        return delays[action];
    }
}
