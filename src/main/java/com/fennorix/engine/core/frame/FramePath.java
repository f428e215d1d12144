package com.fennorix.engine.core.frame;

import com.fennorix.engine.core.path.Path;

/**
 * A path of the game's data that a control moves along, one step a paint.
 */
public final class FramePath implements Path {
    private final short[] stepsX;
    private final short[] stepsY;

    public FramePath(short[] stepsX, short[] stepsY) {
        this.stepsX = stepsX;
        this.stepsY = stepsY;
    }

    public short[] getStepsX() {
        return stepsX;
    }

    public short[] getStepsY() {
        return stepsY;
    }
}
