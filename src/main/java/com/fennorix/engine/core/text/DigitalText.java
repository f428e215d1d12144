package com.fennorix.engine.core.text;

import android.graphics.Paint;

import com.fennorix.platform.asset.Graphics;

/**
 * Digits, or any short text, drawn in the font of a digit style.
 */
public final class DigitalText {
    private String text;
    private Paint font;

    /**
     * Forgets the font.
     */
    public void reset() {
        font = null;
    }

    /**
     * Forgets the text.
     */
    public void clear() {
        text = null;
    }

    public void setText(int number, Paint font) {
        setText(String.valueOf(number), font);
    }

    public void setText(String text, Paint font) {
        this.text = text;
        this.font = font;
    }

    /**
     * Draws the text at the anchor point, in the font scaled by scaleX and scaleY. The flag is
     * not used here.
     */
    public void draw(Graphics g, int x, int y, int anchor, boolean flag, float scaleX,
            float scaleY) {
        if (text != null && font != null) {
            Paint scaled = new Paint(font);
            scaled.setTextSize(font.getTextSize() * scaleY);
            scaled.setTextScaleX(scaleX / scaleY);
            g.drawString(text, x, y, anchor, scaled);
        }
    }

    public void dispose() {
        text = null;
        font = null;
    }
}
