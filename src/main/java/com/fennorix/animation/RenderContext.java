package com.fennorix.animation;

/**
 * Wrapper around the graphics target with clipping information.
 */
public class RenderContext implements com.fennorix.platform.lifecycle.Disposable {

    /**
     * Allocated once and changed in place. getClipRectangle returns this same instance, so holders
     * of it see later setClipRectangle values.
     */
    private com.fennorix.ui.draw.shape.Rectangle clipRectangle = new com.fennorix.ui.draw.shape.Rectangle();
    private com.fennorix.platform.asset.Graphics graphics;

    /**
     * Sets the clipping area.
     * 
     * @param x The clip region x-coordinate.
     * @param y The clip region y-coordinate.
     * @param width The clip region width.
     * @param height The clip region height.
     */
    public final void setClipRectangle(int x, int y, int width, int height) {
        clipRectangle.x = x;
        clipRectangle.y = y;
        clipRectangle.width = width;
        clipRectangle.height = height;
    }


    /**
     * Retrieves the clipping area.
     * 
     * @return the current clip rectangle.
     */
    public com.fennorix.ui.draw.shape.Rectangle getClipRectangle() {
        return clipRectangle;
    }


    /**
     * Retrieves the graphics instance.
     * 
     * @return the current graphics instance.
     */
    public com.fennorix.platform.asset.Graphics getGraphics() {
        return graphics;
    }

    /**
     * Sets the graphics instance.
     * 
     * @param graphics the graphics instance.
     */
    public final void setGraphics(com.fennorix.platform.asset.Graphics graphics) {
        this.graphics = graphics;
    }

    @Override
    public final void dispose() {
        // After dispose, getClipRectangle returns null and setClipRectangle throws
        // NullPointerException. The graphics reference stays as set.
        clipRectangle = null;
    }

}
