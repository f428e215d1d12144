package com.fennorix.common.util;

import com.fennorix.engine.animation.AnimationTarget;

/**
 * Told of each step of a tween, from one value to the next.
 */
public interface StepListener {
    void onStep(AnimationTarget target, float from, float to, Object extra);
}
