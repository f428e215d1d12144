/*
 * Stand-in for the tracking service's event type, which the game only hands on
 * (Application.trackEvent).
 */
package com.fennorix.platform.tracking;

public class TrackingEvent {
}
