package com.fennorix.ui.core;

/**
 * A listener an {@link com.fennorix.common.util.EventDispatcher} calls with the dispatched
 * parameters, for a control: its source, then its event.
 */
public interface Callback {
    void invoke(Object... params);
}
