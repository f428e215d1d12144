/*
 * Stand-in for libGDX's Texture. Without a GPU it keeps the size of the pixmap it was made from.
 */
package com.badlogic.gdx.graphics;

public final class Texture {

    /** The texture filter: only the filter the game names. */
    public enum TextureFilter {
        Linear
    }

    private final int width;

    private final int height;

    public Texture(Pixmap pixmap) {
        width = pixmap.bitmap().getWidth();
        height = pixmap.bitmap().getHeight();
    }

    /** There is no sampling without a GPU. */
    public void setFilter(TextureFilter minFilter, TextureFilter magFilter) {
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Nothing is held on a GPU. */
    public void dispose() {
    }
}
