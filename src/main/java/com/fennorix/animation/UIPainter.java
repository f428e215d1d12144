package com.fennorix.animation;

/**
 * Custom drawing strategy for controls.
 */
public interface UIPainter {
    /**
     * Draws the given animation frame.
     *
     * @param graphics the graphics target
     * @param frame animation frame to draw
     * @param x x-position, where the graphics is to be drawn
     * @param y y-position, where the graphics is to be drawn
     * @param scaleX horizontal scale
     * @param scaleY vertical scale
     */
    public void draw(final com.fennorix.platform.asset.Graphics graphics, final AnimationFrame frame, final int x, final int y, final float scaleX, final float scaleY);

    /**
     * @return the frame data of this drawable.
     */
    public com.fennorix.engine.core.graphics.Frame getFrameBounds();
}
