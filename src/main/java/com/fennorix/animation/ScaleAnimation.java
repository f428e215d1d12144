/*
 * Holds a linear scale change whose per-step deltas are fixed at construction; dispose clears only
 * step and callback.
 */
package com.fennorix.animation;

/**
 * State of a linear scale change: start, end, per-step deltas, current step and completion callback.
 */
public final class ScaleAnimation implements com.fennorix.platform.lifecycle.Disposable {

    public EventListener callback;
    public int duration, endY, endX, step;
    public float deltaX, deltaY;
    public float startX, startY;

    public ScaleAnimation(int startX, int startY, int endX, int endY, int duration, EventListener callback) {
		this.duration = duration;
		step = 0;
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.callback = callback;
		// Start 100, end 200 and duration 10 give a delta of 10 per step; a duration of 0 gives
		// infinite or NaN deltas.
		this.deltaX = (endX - startX) / (float) duration;
		this.deltaY = (endY - startY) / (float) duration;
    }

    @Override
    public final void dispose() {
        step = 0;
        callback = null;
    }
}
