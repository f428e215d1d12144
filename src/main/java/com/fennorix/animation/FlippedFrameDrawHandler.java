/*
 * On each render call, scales the fixed position by the control's current scale and passes the
 * graphics, frame, position, scale and the fixed flip flag to the sprite.
 */
package com.fennorix.animation;

/**
 * Draws an animation frame through a sprite at the control's scaled position.
 */
final class FlippedFrameDrawHandler extends RenderContextHandler {

    final Control control;
    private final int x;
    private final int y;
    private final com.fennorix.engine.core.render.sprite.Sprite sprite;
    private final AnimationFrame frame;
    private final boolean flipped;


    FlippedFrameDrawHandler(Control control, int x, int y, com.fennorix.engine.core.render.sprite.Sprite sprite, AnimationFrame frame, boolean flipped) {
        this.control = control;
        this.x = x;
        this.y = y;
        this.sprite = sprite;
        this.frame = frame;
        this.flipped = flipped;
    }


    @Override
    public void render(Object context, RenderContext event) {

        int posX = x;
        int posY = y;

        // The position is scaled only when both scales differ from 1; int *= float truncates the
        // result, so x 10 at scale 1.5 gives 15.
        if (control.scaleX != 1 && control.scaleY != 1) {
            posX *= control.scaleX;
            posY *= control.scaleY;
        }

        sprite.draw(event.getGraphics(), frame, posX, posY, control.scaleX, control.scaleY, flipped);
    }
}
