/*
 * Callback adapter that unpacks the context and a ListItemHolder from invoke's first two
 * parameters.
 */
package com.fennorix.animation;

public abstract class ListItemHandler implements com.fennorix.ui.core.Callback {

    public abstract void handle(Object context, ListItemHolder event);

    @Override
	public final void invoke(Object... params) {
        handle(params[0], (ListItemHolder) params[1]);
    }
}
