/*
 * Adapts invoke to handle by casting the second parameter to SignalEvent; fewer than two
 * parameters throw.
 */
package com.fennorix.animation;

/**
 * Handler for the SignalEvent event type.
 */
public abstract class SignalEventHandler implements com.fennorix.ui.core.Callback {

    public abstract void handle(Object context, SignalEvent event);

    @Override
	public final void invoke(Object... params) {
        handle(params[0], (SignalEvent) params[1]);
    }
}
