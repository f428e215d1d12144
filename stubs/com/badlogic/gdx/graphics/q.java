/*
 * Stand-in for the game engine's Texture (obfuscated name graphics.q). Without a GPU it keeps the
 * size of the pixmap it was made from.
 */
package com.badlogic.gdx.graphics;

public final class q {

    private final int width;

    private final int height;

    public q(k pixmap) {
        width = pixmap.bitmap().getWidth();
        height = pixmap.bitmap().getHeight();
    }

    /** setFilter(min, mag): there is no sampling without a GPU. */
    public void a(s minFilter, s magFilter) {
    }

    /** getWidth. */
    public int c() {
        return width;
    }

    /** getHeight. */
    public int d() {
        return height;
    }

    /** dispose: nothing is held on a GPU. */
    public void b() {
    }
}
