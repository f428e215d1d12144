/*
 * Counts render calls; with the count starting at 0 and a limit of 3, the fourth call triggers
 * completion.
 */
package com.fennorix.animation;

final class RepeatHandler extends RenderContextHandler {

    final Control owner;
    private final RepeatState state;
    private final int limit;
    private final EventListener callback;


    RepeatHandler(Control owner, RepeatState state, int limit, EventListener callback) {
        this.owner = owner;
        this.state = state;
        this.limit = limit;
        this.callback = callback;
    }


    @Override
    public void render(Object context, RenderContext renderEvent) {

        if (state.count == limit) {
            // The handler is removed before dispose because dispose sets it to null.
            this.owner.removeRedrawListener(state.handler);
            state.dispose();
            this.owner.loopStates.remove(callback);
            com.fennorix.engine.core.display.Display.getInstance().post(new RepeatCompletionTask(this, callback));
        }

        // The count increments on every call, including the call that disposed the state.
        state.count++;
    }
}
