package com.fennorix.animation;

/**
 * Handler for a child added to or removed from a control: invoked with the control, then the
 * event that carries the child.
 */
public abstract class ChildListener implements com.fennorix.ui.core.Callback {

    public abstract void handle(Object source, ControlEvent event);

    @Override
    public final void invoke(Object... params) {
        handle(params[0], (ControlEvent) params[1]);
    }
}
