/*
 * Posted task that invokes the animation's callback with the control as context and then disposes
 * the animation. Disposing clears the callback, so a rerun does nothing.
 */
package com.fennorix.animation;

final class ScaleCompletionTask implements Runnable {

    final Control owner;
    private final ScaleAnimation animation;


    ScaleCompletionTask(Control owner, ScaleAnimation animation) {
        this.owner = owner;
        this.animation = animation;
    }


    @Override
    public void run() {
        if (animation.callback != null) {
            animation.callback.invoke(owner, Event.NONE);
            animation.dispose();
        }
    }
}
