/*
 * Marker type with no data; it does not extend Event.
 */
package com.fennorix.animation;

public final class SignalEvent {
}
