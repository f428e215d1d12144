/*
 * Posted task that fires the control's action event and then removes the given callback from the
 * action key, so the callback runs once.
 */
package com.fennorix.animation;

final class PathCompletionTask implements Runnable {

    final PathStepHandler owner;
    private final EventListener callback;


    PathCompletionTask(PathStepHandler owner, EventListener callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public void run() {
        owner.control.fireAction(Event.NONE);
        if (callback != null) {
            owner.control.getEvents().remove(Control.actionKey, callback);
        }
    }
}
