/*
 * Maps each key to a ListenerGroup, made on the first add for that key; removing a listener leaves
 * its group in place, possibly empty, while removeAll drops the whole group.
 */
package com.fennorix.common.util;

import java.util.HashMap;

/**
 * The listeners of an {@link EventDispatcher}, grouped by key. A listener is added once per key.
 */
public final class ListenerRegistry {
    private final HashMap groups = new HashMap();

    public void add(Object key, Object listener) {
        ListenerGroup group = (ListenerGroup) groups.get(key);
        if (group == null) {
            group = new ListenerGroup();
            groups.put(key, group);
        }
        // contains compares with equals, so a listener equal to one already there is skipped.
        if (!group.listeners.contains(listener)) {
            group.listeners.add(listener);
        }
    }

    public void remove(Object key, Object listener) {
        ListenerGroup group = (ListenerGroup) groups.get(key);
        if (group != null) {
            group.listeners.remove(listener);
        }
    }

    public void removeAll(Object key) {
        groups.remove(key);
    }

    public ListenerGroup get(Object key) {
        // Null when nothing was ever added under the key or it was removed.
        return (ListenerGroup) groups.get(key);
    }

    public void dispose() {
        groups.clear();
    }
}
