/*
 * Each render call first scales the stored position and then picks a reset rule by base frame. At
 * 0, the frame resets whenever its first delay is positive. Above 0, a countdown in currentFrame
 * decides. Below 0, the default, no reset happens. The frame is then updated with the image and
 * drawn.
 */
package com.fennorix.animation;

/**
 * Advances and draws an animation frame at the control's scaled position.
 */
final class FrameDrawHandler extends RenderContextHandler {

    final Control control;
    private final int x;
    private final int y;
    private final AnimationFrame frame;
    private final com.fennorix.engine.core.graphics.Image image;


    FrameDrawHandler(Control control, int x, int y, AnimationFrame frame, com.fennorix.engine.core.graphics.Image image) {
        this.control = control;
        this.x = x;
        this.y = y;
        this.frame = frame;
        this.image = image;
    }


    @Override
    public void render(Object context, RenderContext renderEvent) {

        int posX = x;
        int posY = y;

        if (control.scaleX != 1 && control.scaleY != 1) {
            posX *= control.scaleX;
            posY *= control.scaleY;
        }

        int base = frame.getBaseFrame();

        if (base == 0) {

            if (frame.getFrameDelays()[0] > 0) {
                frame.reset(image);
            }

        } else if (base > 0) {

            // With base 3, currentFrame starts at 3 and reaches 0 after three successful ticks,
            // which triggers reset.
            if (frame.tick()) {
                frame.currentFrame--;
            }

            if (frame.currentFrame <= 0) {
                frame.reset(image);
            }
        }

        frame.update(image, null);
        frame.draw(renderEvent.getGraphics(), image, posX, posY, control.scaleX, control.scaleY);
    }
}
