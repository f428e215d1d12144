package com.fennorix.engine.system;

import com.fennorix.platform.entry.TimeCallback;

/**
 * The day of the month by the device's clock, answered to the callback.
 */
final class DayLocalTask implements Runnable {
    private final SystemUtils system;
    private final TimeCallback callback;

    DayLocalTask(SystemUtils system, TimeCallback callback) {
        this.system = system;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTime(system.getDay(System.currentTimeMillis()));
    }
}
