/*
 * Event subtype with no fields of its own.
 */
package com.fennorix.animation;

public final class TickEvent extends Event {
}
