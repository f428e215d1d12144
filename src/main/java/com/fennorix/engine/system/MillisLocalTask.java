package com.fennorix.engine.system;

import com.fennorix.platform.entry.TimeCallback;

/**
 * The time in milliseconds by the device's clock, answered to the callback.
 */
final class MillisLocalTask implements Runnable {
    private final SystemUtils system;
    private final TimeCallback callback;

    MillisLocalTask(SystemUtils system, TimeCallback callback) {
        this.system = system;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTime(System.currentTimeMillis());
    }
}
