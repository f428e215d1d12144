/*
 * Stand-in for the game engine's BitmapFont: reads a BMFont text file (the line height, the base
 * line and each character's advance) and its page image, and measures text with them. There is
 * no drawing without a GPU.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.c.a_2;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.q;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class BitmapFont {

    private static final Pattern FIELD = Pattern.compile("(\\w+)=(-?\\d+)");

    private final Map<Integer, Integer> advances = new HashMap<>();

    private final Region region;

    private int lineHeight;

    private int base;

    private float scaleX = 1;

    private float scaleY = 1;

    public BitmapFont(a_2 fontFile, a_2 imageFile, boolean flip) throws IOException {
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
        region = new Region(new q(new k(image, image.length)));
    }

    /** The page's region (getRegion). */
    public Region a() {
        return region;
    }

    /** The size of the text on one line (getBounds); characters the font lacks take no room. */
    public Bounds a(CharSequence text) {
        int width = 0;
        for (int i = 0; i < text.length(); i++) {
            Integer advance = advances.get((int) text.charAt(i));
            width += advance == null ? 0 : advance;
        }
        Bounds bounds = new Bounds();
        bounds.a = width * scaleX;
        return bounds;
    }

    /** setScale(x, y). */
    public void a(float x, float y) {
        scaleX = x;
        scaleY = y;
    }

    /** The base line's distance from the top of a line (getAscent here). */
    public float c() {
        return base * scaleY;
    }

    /** getLineHeight. */
    public float d() {
        return lineHeight * scaleY;
    }

    /** dispose. */
    public void b() {
        region.a().b();
    }

    /** A region of the font's page (TextureRegion). */
    public static final class Region {

        private final q texture;

        Region(q texture) {
            this.texture = texture;
        }

        /** getTexture. */
        public q a() {
            return texture;
        }
    }

    /** Text bounds: a = width (TextBounds). */
    public static final class Bounds {

        public float a;
    }
}
