/*
 * Callback adapter that unpacks the context and a PointerState from invoke's first two parameters.
 */
package com.fennorix.animation;

public abstract class PointerStateHandler implements com.fennorix.ui.core.Callback {

    public abstract void handle(Object context, PointerState state);

    @Override
	public final void invoke(Object... params) {
        handle(params[0], (PointerState) params[1]);
    }
}
