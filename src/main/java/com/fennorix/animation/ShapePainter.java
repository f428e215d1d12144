package com.fennorix.animation;

/**
 * Paints the shapes of the control it was made for.
 */
final class ShapePainter extends RenderContextHandler {

    final Control control;

    ShapePainter(Control control) {
        this.control = control;
    }

    @Override
    public void render(Object context, RenderContext event) {
        control.paintShapes(event);
    }
}
