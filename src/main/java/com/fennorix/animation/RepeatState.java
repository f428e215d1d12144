package com.fennorix.animation;

/**
 * Counter and render handler of a repeated action.
 */
public final class RepeatState implements com.fennorix.platform.lifecycle.Disposable {

    public int count;
    public RenderContextHandler handler;

    @Override
    public final void dispose() {
        // Drops the handler reference and sets the counter back to zero.
        handler = null;
        count = 0;
    }
}
