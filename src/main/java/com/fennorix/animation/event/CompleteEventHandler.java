/*
 * Adapts the untyped callback call to a handler typed for CompleteEvent.
 */
package com.fennorix.animation.event;

import com.fennorix.animation.CompleteEvent;

/**
 * Handler for the CompleteEvent event type.
 */
public abstract class CompleteEventHandler implements com.fennorix.ui.core.Callback {

    public abstract void handle(Object source, CompleteEvent event);

    @Override
    public final void invoke(Object... params) {
        // Needs at least two parameters, the second a CompleteEvent, or it throws.
        handle(params[0], (CompleteEvent) params[1]);
    }
}
