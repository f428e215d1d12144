/*
 * Steps the control along a path of relative offsets, one per render call. Past the last step, it
 * removes the frame animation, ends the move and posts completion to the display instead of firing
 * it inside the render callback.
 */
package com.fennorix.animation;

final class PathStepHandler extends RenderContextHandler {

    final Control control;
    private final EventListener callback;
    private final com.fennorix.engine.core.path.Path path;


    PathStepHandler(Control control, com.fennorix.engine.core.path.Path path, EventListener callback) {
        this.control = control;
        this.path = path;
        this.callback = callback;
    }


    @Override
    public void render(Object context, RenderContext renderContext) {

        short[] pathStepsX = path.getStepsX();
        short[] pathStepsY = path.getStepsY();
        control.frameIndex++;

        if (control.frameIndex >= pathStepsX.length) {
            control.removeRedrawListener(control.frameAnimation);
            control.finishPathMove();
            com.fennorix.engine.core.display.Display.getInstance().post(new PathCompletionTask(this, callback));
        } else {
            float currentLeft = control.getLeft();
            // Offsets are added to the current position: a step of 4 at scale 1.5 with left 100
            // gives (int)(6 + 100) = 106.
            int nx = (int) ((pathStepsX[control.frameIndex] * control.scaleX) + currentLeft);
            float currentTop = control.getTop();
            int ny = (int) (((pathStepsY[control.frameIndex]) * control.scaleY) + currentTop);
            control.setLeft(nx);
            control.setTop(ny);
        }
    }
}
