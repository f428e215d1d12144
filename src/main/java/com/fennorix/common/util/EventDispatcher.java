package com.fennorix.common.util;

import com.fennorix.ui.core.Callback;

/**
 * Dispatches events to the listeners registered under a key. By default each listener is a
 * {@link Callback} that gets the dispatched parameters; a subclass may apply them otherwise.
 */
public class EventDispatcher {
    private final ListenerRegistry events = new ListenerRegistry();

    public ListenerRegistry getEvents() {
        return events;
    }

    /**
     * @return whether any listener was registered under the key.
     */
    public boolean dispatch(Object key, Object... params) {
        ListenerGroup group = events.get(key);
        if (group == null || group.getCount() == 0) {
            return false;
        }
        apply(group, params);
        return true;
    }

    /**
     * Calls the listeners as they were when the dispatch began, so a listener may add or remove
     * listeners, itself included.
     */
    public void apply(ListenerGroup group, Object... params) {
        for (Object listener : group.listeners.toArray()) {
            ((Callback) listener).invoke(params);
        }
    }

    public void dispose() {
        events.dispose();
    }
}
