package com.fennorix.animation;

final class MoveCompletionTask implements Runnable {

    final Control owner;
    private final MoveAnimation animation;


    MoveCompletionTask(Control owner, MoveAnimation animation) {
        this.owner = owner;
        this.animation = animation;
    }


    @Override
    public void run() {
        // Without a callback nothing happens, not even disposal. With one, disposal follows the
        // callback.
        if (animation.callback != null) {
            animation.callback.invoke(owner, Event.NONE);
            animation.dispose();
        }
    }
}
