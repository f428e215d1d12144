/*
 * Splits a float interpolation into equal steps and hands each step to the listeners of an action
 * group. tweenStep packs target, start value, end value and duration into a four-slot parameter
 * array and passes it to dispatch under a shared lock object. apply reads the same layout back.
 * addAction registers actions under that same lock object.
 */
package com.fennorix.engine.animation;

import com.fennorix.common.util.EventDispatcher;
import com.fennorix.common.util.ListenerGroup;
import com.fennorix.common.util.StepListener;

public final class FloatTweenAction extends EventDispatcher {
    private static final Object LOCK = new Object();

    @Override
    public final void apply(ListenerGroup action, Object... params) {
        int count = action.getCount();
        AnimationTarget animationTarget = (AnimationTarget) params[0];
        float value = ((Float) params[1]).floatValue();
        // Each listener gets an equal share of the range: start 0, end 10 and 4 listeners give a
        // step of 2.5, so the listeners see 0→2.5, 2.5→5, 5→7.5 and 7.5→10.
        float step = (((Float) params[2]).floatValue() - value) / count;
        int i = 0;
        // without listeners the bound equals i, so the loop ends at once
        while (i < (action.listeners == null ? i : count)) {
            float next = value + step;
            ((StepListener) action.listeners.get(i)).onStep(animationTarget, value, next, params[3]);
            // The target only receives the truncated int of each intermediate value, so 2.5
            // becomes 2.
            animationTarget.setValue((int) next);
            i++;
            value = next;
        }
    }

    public final void tweenStep(AnimationTarget target, float start, float progress, int duration) {
        dispatch(LOCK, target, Float.valueOf(start), Float.valueOf(progress), Integer.valueOf(duration));
    }

    public final void addAction(Action newAction) {
        getEvents().add(LOCK, newAction);
    }
}
