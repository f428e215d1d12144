/*
 * Moves the control one path point per render call until frameIndex equals the target index. Then
 * it snaps the control to the target position, fires a move event, removes the one-shot move
 * callback and ends the keyframe move.
 */
package com.fennorix.animation;

final class KeyframeHandler extends RenderContextHandler {

    final Control control;
    private final int targetIndex;
    private final int targetLeft;
    private final int targetTop;
    private final EventListener callback;


    KeyframeHandler(Control control, int targetIndex, int targetLeft, int targetTop, EventListener callback) {
        this.control = control;
        this.targetIndex = targetIndex;
        this.targetLeft = targetLeft;
        this.targetTop = targetTop;
        this.callback = callback;
    }


    @Override
    public void render(Object context, RenderContext renderEvent) {

        if (control.frameIndex == targetIndex) {
            control.setLeft(targetLeft);
            control.setTop(targetTop);
            control.fireMoveEvent(Event.NONE);
            if (callback != null) {
                control.getEvents().remove(Control.moveKey, callback);
            }
            control.finishKeyframeMove();
        } else {
            // frameIndex must stay inside path here; with target 3 and frameIndex 0, points 0 to 2
            // are applied before the snap.
            com.fennorix.ui.draw.shape.Point p = control.path[control.frameIndex];
            control.setLeft(p.getX());
            control.setTop(p.getY());
            control.frameIndex++;
        }
    }
}
