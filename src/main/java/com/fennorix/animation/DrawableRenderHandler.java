package com.fennorix.animation;

/**
 * Hands drawing to a UIPainter at a position fixed at construction. The control's current scale is
 * read on each call.
 */
final class DrawableRenderHandler extends RenderContextHandler {

    final Control control;
    private final int x;
    private final int y;
    private final UIPainter drawable;
    private final AnimationFrame frame;


    DrawableRenderHandler(Control control, int x, int y, UIPainter drawable, AnimationFrame frame) {
        this.control = control;
        this.x = x;
        this.y = y;
        this.drawable = drawable;
        this.frame = frame;
    }


    @Override
    public void render(Object context, RenderContext event) {

        int posX = x;
        int posY = y;

        if (control.scaleX != 1 && control.scaleY != 1) {
            posX *= control.scaleX;
            posY *= control.scaleY;
        }

        drawable.draw(event.getGraphics(), frame, posX, posY, control.scaleX, control.scaleY);
    }
}
