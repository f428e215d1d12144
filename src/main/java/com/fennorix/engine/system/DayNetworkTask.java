package com.fennorix.engine.system;

import com.fennorix.platform.net.HttpUtils;
import com.fennorix.platform.entry.TimeCallback;

/**
 * The day of the month by the server's clock (0 when it can't be read), answered to the callback.
 */
final class DayNetworkTask implements Runnable {
    private final SystemUtils system;
    private final TimeCallback callback;

    DayNetworkTask(SystemUtils system, TimeCallback callback) {
        this.system = system;
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onTime(system.getDay(HttpUtils.fetchServerTime()));
    }
}
