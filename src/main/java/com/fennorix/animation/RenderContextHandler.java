/*
 * Adapts the generic callback to render. invoke needs at least two parameters, the second a
 * RenderContext; otherwise it throws.
 */
package com.fennorix.animation;

/**
 * Base handler for all RenderContext-based events.
 */
public abstract class RenderContextHandler implements com.fennorix.ui.core.Callback {

    public abstract void render(Object target, RenderContext context);

    @Override
	public final void invoke(Object... params) {
        render(params[0], (RenderContext) params[1]);
    }
}
