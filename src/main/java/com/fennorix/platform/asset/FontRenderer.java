package com.fennorix.platform.asset;

/**
 * The game's text font, measured at the size and scale set on it.
 */
public interface FontRenderer {
    int getStringWidth(CharSequence text);

    void setScale(float x, float y);

    void setSize(int size);

    int getLineHeight();

    int getAscent();

    void dispose();
}
