package com.fennorix.animation;

/**
 * RenderContextHandler that paints the control passed as context.
 */
final class ControlPaintHandler extends RenderContextHandler {

    final Control control;

    ControlPaintHandler(Control control) {
        this.control = control;
    }


    /**
     * Paints whichever Control is passed as context; any other context makes the cast throw.
     */
    @Override
    public void render(Object context, RenderContext event) {
        ((Control) context).paintBase(event);
    }
}
