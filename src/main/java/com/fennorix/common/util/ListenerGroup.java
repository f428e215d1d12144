package com.fennorix.common.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The listeners registered under one key, in the order they were added.
 */
public final class ListenerGroup {
    public final List listeners = new ArrayList();

    public int getCount() {
        return listeners.size();
    }
}
