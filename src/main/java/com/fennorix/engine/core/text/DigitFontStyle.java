package com.fennorix.engine.core.text;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * A style of the game data's digit text: its font, in a colour and a size in pixels.
 */
public final class DigitFontStyle {
    private final Paint font = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DigitFontStyle(int color, int size) {
        font.setColor(color);
        font.setTextSize(size);
        font.setTypeface(Typeface.create(Typeface.MONOSPACE, Typeface.BOLD));
    }

    public Paint getFont() {
        return font;
    }
}
