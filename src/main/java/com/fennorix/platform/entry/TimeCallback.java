package com.fennorix.platform.entry;

/**
 * Answer of a time request: a day or a time in milliseconds.
 */
public interface TimeCallback {
    void onTime(long value);
}
