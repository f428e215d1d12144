package com.fennorix.animation;

/**
 * Base class of events passed to listeners.
 * {@link #NONE} is a shared instance that carries no data.
 */
public class Event {

    /**
     * Event has no fields, so this one shared instance can stand for "no data" in every dispatch.
     */
    public static final Event NONE = new Event();
}
