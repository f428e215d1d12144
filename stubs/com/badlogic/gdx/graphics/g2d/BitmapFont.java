/*
 * Stand-in for libGDX's BitmapFont: reads a BMFont text file (the line height, the base
 * line and each character's advance) and its page image, and measures text with them. There is
 * no drawing without a GPU.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BitmapFont {

    private static final Pattern FIELD = Pattern.compile("(\\w+)=(-?\\d+)");

    private final Map<Integer, Integer> advances = new HashMap<>();

    private final TextureRegion region;

    private int lineHeight;

    private int base;

    private float scaleX = 1;

    private float scaleY = 1;

    public BitmapFont(FileHandle fontFile, FileHandle imageFile, boolean flip) throws IOException {
        for (String line : new String(fontFile.readBytes(), StandardCharsets.UTF_8).split("\n")) {
            Map<String, Integer> fields = new HashMap<>();
            for (Matcher m = FIELD.matcher(line); m.find(); ) {
                fields.put(m.group(1), Integer.valueOf(m.group(2)));
            }
            if (line.startsWith("common ")) {
                lineHeight = fields.get("lineHeight");
                base = fields.get("base");
            } else if (line.startsWith("char ")) {
                advances.put(fields.get("id"), fields.get("xadvance"));
            }
        }
        byte[] image = imageFile.readBytes();
        region = new TextureRegion(new Texture(new Pixmap(image, image.length)));
    }

    /** The page's region. */
    public TextureRegion getRegion() {
        return region;
    }

    /** The size of the text on one line; characters the font lacks take no room. */
    public TextBounds getBounds(CharSequence text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            Integer advance = advances.get((int) text.charAt(i));
            width += advance == null ? 0 : advance;
        }
        TextBounds bounds = new TextBounds();
        bounds.width = width * scaleX;
        return bounds;
    }

    public void setScale(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /** The base line's distance from the top of a line. */
    public float getAscent() {
        return base * scaleY;
    }

    public float getLineHeight() {
        return lineHeight * scaleY;
    }

    public void dispose() {
        region.getTexture().dispose();
    }

    /** The size of a text. */
    public static final class TextBounds {

        public float width;
    }
}
