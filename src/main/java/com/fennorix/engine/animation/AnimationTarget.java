package com.fennorix.engine.animation;

/**
 * What a tween moves: it takes each value the tween reaches.
 */
public interface AnimationTarget {
    void setValue(int value);
}
