/*
 * Event subtype that adds no data of its own to Event.
 */
package com.fennorix.animation;

public final class CompleteEvent extends Event {
}
