package com.fennorix.animation;

/**
 * Base class for controls that dispatch events to registered listeners.
 */
public class ControlBase extends com.fennorix.common.util.EventDispatcher {

    // Key under which the listeners notified on disposal are registered.
    private static final Object LOCK = new Object();

    protected ControlBase() {
    }

    /**
     * Registers a listener that is notified when this control is disposed.
     * 
     * @param handler the event handler
     */
    protected final void registerListener(EventListener handler) {
        // Handlers registered here are called once from dispose, under LOCK, with Event.NONE.
        getEvents().add(LOCK, handler);
    }

    /**
     * Dispatches an event under the given key with this control as its source.
     * 
     * @param key the action key
     * @param event the event instance to dispatch
     * 
     * @return the result of the dispatch
     */
    public final boolean dispatch(Object key, Object event) {
        return dispatch(key, this, event);
    }

    @Override
    public void dispose() {
        // Without a listener collection, dispose does nothing. Disposal listeners are notified
        // before the collection itself is disposed.
        if (getEvents() != null) {
            dispatch(LOCK, Event.NONE);
            getEvents().dispose();
        }
    }

}
