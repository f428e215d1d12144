package com.fennorix.engine.module.message;

import com.fennorix.common.util.EventDispatcher;
import com.fennorix.engine.component.BaseService;
import com.fennorix.ui.core.Callback;

/**
 * The module that hands named messages, such as a control's events, to the handlers the game
 * registered under the name. While it runs it is the game's dispatcher.
 */
public final class MessageDispatcher extends BaseService {
    private static MessageDispatcher instance;
    private final EventDispatcher handlers = new EventDispatcher();

    public static MessageDispatcher getInstance() {
        return instance;
    }

    @Override
    public void init() {
        instance = this;
    }

    public void register(String name, Callback handler) {
        handlers.getEvents().add(name, handler);
    }

    /**
     * Calls each handler of the name with the source and the event.
     */
    public void dispatch(String name, Object source, Object event) {
        handlers.dispatch(name, source, event);
    }

    @Override
    public void dispose() {
        handlers.dispose();
        if (instance == this) {
            instance = null;
        }
    }
}
