package com.fennorix.platform.entry;

/**
 * Answer of a request the game made to its servers: the data, or null when it failed.
 */
public interface ResultListener {
    void onResult(Object result);
}
