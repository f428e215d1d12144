package com.fennorix.engine.animation;

import com.fennorix.common.util.StepListener;

/**
 * One step of a {@link FloatTweenAction}.
 */
public interface Action extends StepListener {
}
