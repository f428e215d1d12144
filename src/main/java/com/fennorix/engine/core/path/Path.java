package com.fennorix.engine.core.path;

/**
 * Steps of a path: the offset of each step, x and y.
 */
public interface Path {
    short[] getStepsX();

    short[] getStepsY();
}
