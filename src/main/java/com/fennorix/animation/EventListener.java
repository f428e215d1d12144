package com.fennorix.animation;

/**
 * Handler for events of type Event: invoked with the source, then the event.
 */
public abstract class EventListener implements com.fennorix.ui.core.Callback {

    public abstract void handle(Object source, Event event);

    @Override
    public final void invoke(Object... params) {
        handle(params[0], (Event) params[1]);
    }
}
