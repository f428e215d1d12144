package com.fennorix.ui.draw.shape;

import com.fennorix.animation.util.Utils;

/**
 * A rectangle of whole pixels: it holds x to x + width - 1 and y to y + height - 1.
 */
public final class Rectangle {
    /**
     * The empty rectangle at the origin, which holds no point.
     */
    public static final Rectangle DEFAULT = new Rectangle();

    public int x;
    public int y;
    public int width;
    public int height;

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    public boolean intersects(Rectangle r) {
        return Utils.intersects(x, y, width, height, r.x, r.y, r.width, r.height);
    }

    public int getRight() {
        return x + width;
    }
}
