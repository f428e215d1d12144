package com.fennorix.engine.system;

import com.fennorix.engine.module.message.MessageDispatcher;
import com.fennorix.platform.entry.TimeCallback;

final class TimeCallbacks {
    private TimeCallbacks() {
    }

    /**
     * A callback that answers under the message name: the running MessageDispatcher dispatches
     * the name with SystemUtils as source and the value as a Long.
     */
    static TimeCallback create(final String name) {
        return new TimeCallback() {
            public void onTime(long value) {
                MessageDispatcher.getInstance().dispatch(name, SystemUtils.getInstance(), Long.valueOf(value));
            }
        };
    }
}
