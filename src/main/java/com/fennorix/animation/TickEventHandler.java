/*
 * Adapts invoke to handle by casting the second parameter to TickEvent; a mismatched type throws
 * ClassCastException.
 */
package com.fennorix.animation;

/**
 * Handler for the TickEvent event type.
 */
public abstract class TickEventHandler implements com.fennorix.ui.core.Callback {

    public abstract void handle(Object context, TickEvent event);

    @Override
	public final void invoke(Object... params) {
        handle(params[0], (TickEvent) params[1]);
    }
}
