package com.fennorix.platform.asset;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * The 2D graphics the game draws with, on an android.graphics.Canvas; handed to
 * {@link com.fennorix.platform.entry.Application#onPaint} once the frame's controls are painted.
 * Coordinates are relative to the origin that translate moves. An anchor combines HCENTER 1,
 * VCENTER 2, LEFT 4, RIGHT 8, TOP 16 and BOTTOM 32; 0 is the top left. Text is set in the game's
 * font at the size and scale last set on it, unless a font is given.
 */
public class Graphics {
    private final Canvas canvas;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int translateX;
    private int translateY;

    public Graphics(Canvas canvas) {
        this.canvas = canvas;
        paint.setTypeface(Typeface.MONOSPACE);
    }

    /**
     * A colour without an alpha byte (0xRRGGBB, as {@code <color=RRGGBB>} gives) is opaque.
     */
    public void setColor(int color) {
        paint.setColor((color & 0xff000000) == 0 ? color | 0xff000000 : color);
    }

    public void fillRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(translateX + x, translateY + y, translateX + x + width,
                translateY + y + height, paint);
    }

    /**
     * The outline on the rectangle's own edge pixels, so it shows inside a clip of the same size.
     */
    public void drawRect(int x, int y, int width, int height) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        canvas.drawRect(translateX + x + 0.5f, translateY + y + 0.5f, translateX + x + width - 0.5f,
                translateY + y + height - 0.5f, paint);
    }

    public void drawLine(int x1, int y1, int x2, int y2, int width) {
        paint.setStrokeWidth(Math.max(width, 1));
        canvas.drawLine(translateX + x1, translateY + y1, translateX + x2, translateY + y2, paint);
    }

    /**
     * Draws the text on one line; width is the width the anchor places, which may be that of a
     * whole line the text is part of.
     */
    public void drawString(String text, int x, int y, int width, int anchor) {
        FontRenderer font = CharacterFont.getInstance();
        drawChars(text, anchored(x, width, anchor, 1, 8),
                anchored(y, font.getLineHeight(), anchor, 2, 32), font);
    }

    /**
     * Draws the text from the top left in lines that break at a newline and wherever the next
     * character would pass the width; lines that start below the height are left out.
     */
    public void drawWrappedString(String text, int x, int y, int width, int height) {
        FontRenderer font = CharacterFont.getInstance();
        int top = y;
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            do {
                int end = start + 1;
                while (end < paragraph.length()
                        && font.getStringWidth(paragraph.substring(start, end + 1)) <= width) {
                    end++;
                }
                end = Math.min(end, paragraph.length());
                if (top >= y + height) {
                    return;
                }
                drawChars(paragraph.substring(start, end), x, top, font);
                top += font.getLineHeight();
                start = end;
            } while (start < paragraph.length());
        }
    }

    /**
     * Draws the text in color over its copies one pixel left, right, up and down in borderColor.
     */
    public void drawOutlinedString(String text, int x, int y, int anchor, int borderColor,
            int color) {
        int width = CharacterFont.getInstance().getStringWidth(text);
        setColor(borderColor);
        drawString(text, x - 1, y, width, anchor);
        drawString(text, x + 1, y, width, anchor);
        drawString(text, x, y - 1, width, anchor);
        drawString(text, x, y + 1, width, anchor);
        setColor(color);
        drawString(text, x, y, width, anchor);
    }

    /**
     * Draws the text on one line in the font and its colour.
     */
    public void drawString(String text, int x, int y, int anchor, Paint font) {
        Paint.FontMetricsInt metrics = font.getFontMetricsInt();
        int left = anchored(x, (int) font.measureText(text), anchor, 1, 8);
        int top = anchored(y, metrics.descent - metrics.ascent, anchor, 2, 32);
        canvas.drawText(text, translateX + left, translateY + top - metrics.ascent, font);
    }

    public void translate(int x, int y) {
        translateX += x;
        translateY += y;
    }

    public int getTranslateX() {
        return translateX;
    }

    public int getTranslateY() {
        return translateY;
    }

    /**
     * Limits drawing to the rectangle until restoreClip.
     */
    public void setClip(int x, int y, int width, int height) {
        canvas.save();
        canvas.clipRect(translateX + x, translateY + y, translateX + x + width,
                translateY + y + height);
    }

    public void restoreClip() {
        canvas.restore();
    }

    /**
     * Each character at the font's advance, on the font's base line below top.
     */
    private void drawChars(String text, int x, int top, FontRenderer font) {
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(font.getLineHeight() * 0.8f);
        for (int i = 0; i < text.length(); i++) {
            String c = text.substring(i, i + 1);
            canvas.drawText(c, translateX + x, translateY + top + font.getAscent(), paint);
            x += font.getStringWidth(c);
        }
    }

    private static int anchored(int at, int size, int anchor, int center, int end) {
        return (anchor & center) != 0 ? at - size / 2 : (anchor & end) != 0 ? at - size : at;
    }
}
