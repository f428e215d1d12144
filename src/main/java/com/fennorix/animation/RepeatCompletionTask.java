/*
 * Posted task that fires the owner's loop event and then removes the callback through
 * removeLoopAction, so the callback runs once.
 */
package com.fennorix.animation;

final class RepeatCompletionTask implements Runnable {

    final RepeatHandler owner;
    private final EventListener callback;


    RepeatCompletionTask(RepeatHandler owner, EventListener callback) {
        this.owner = owner;
        this.callback = callback;
    }


    @Override
    public void run() {
        this.owner.owner.fireLoop(Event.NONE);
        if (callback != null) {
            this.owner.owner.removeLoopAction(callback);
        }
    }
}
