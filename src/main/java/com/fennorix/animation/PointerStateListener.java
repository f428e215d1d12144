package com.fennorix.animation;

/**
 * Adapts a Callback whose params are context, then PointerState, to a typed handle call.
 */
public abstract class PointerStateListener implements com.fennorix.ui.core.Callback {

    public abstract void handle(Object context, PointerState state);

    @Override
	public final void invoke(Object... params) {
        PointerState state = (PointerState) params[1];
        handle(params[0], state);
    }
}
