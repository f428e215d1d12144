package com.fennorix.engine.module.sprite;

import com.fennorix.platform.asset.Graphics;

/**
 * A sprite's frame: a picture of width by height pixels, shown as a block of its colour, and its
 * bounds (the part that collides) relative to the picture's corner.
 */
public final class Frame {
    private final short width;
    private final short height;
    private final short boundX;
    private final short boundY;
    private final short boundWidth;
    private final short boundHeight;
    private final int color;

    public Frame(short width, short height, short boundX, short boundY, short boundWidth,
            short boundHeight, int color) {
        this.width = width;
        this.height = height;
        this.boundX = boundX;
        this.boundY = boundY;
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;
        this.color = color;
    }

    public void draw(Graphics g, int x, int y) {
        g.setColor(color);
        g.fillRect(x, y, width, height);
    }

    public short getBoundX() {
        return boundX;
    }

    public short getBoundY() {
        return boundY;
    }

    public short getBoundWidth() {
        return boundWidth;
    }

    public short getBoundHeight() {
        return boundHeight;
    }

    public short getFrameHeight() {
        return height;
    }
}
