/*
 * Lazily created singleton that renders text with a libGDX BitmapFont built from
 * configs/characters.fnt and configs/characters.png. The first byte of characters/characters.bin
 * gives a base pixel size, with 12 used when that file is absent. setSize turns a requested size
 * into a scale relative to that base. setScale multiplies that scale by extra factors, so setSize
 * must run first; otherwise scale is still 0.
 */
package com.fennorix.platform.asset;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import java.io.DataInputStream;
import java.io.InputStream;

public final class CharacterFont implements FontRenderer {
    public static boolean initialized = false;
    private static CharacterFont instance;
    private int baseSize;
    private int currentSize;
    private BitmapFont font;
    private float scale;

    private CharacterFont() {
        // When the public initialized flag is already true, loading is skipped and font stays
        // null.
        if (!initialized) {
            try {
                InputStream stream = AssetLoader.openStream("characters/characters.bin");
                if (stream == null) {
                    this.baseSize = 12;
                } else {
                    DataInputStream dataStream = new DataInputStream(stream);
                    this.baseSize = dataStream.readByte();
                    dataStream.close();
                }
                this.font = new BitmapFont(Gdx.files.internal("configs/characters.fnt"), Gdx.files.internal("configs/characters.png"), false);
                // Linear filtering keeps the glyph texture smooth when the font is scaled.
                this.font.getRegion().getTexture().setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static FontRenderer getInstance() {
        if (instance == null) {
            instance = new CharacterFont();
        }
        return instance;
    }

    @Override
    public final int getStringWidth(CharSequence text) {
        return (int) this.font.getBounds(text).width;
    }

    @Override
    public final void setScale(float x, float y) {
        // The product is not stored, so it lasts until setSize is called with a different size.
        float scaledX = this.scale * x;
        float scaledY = this.scale * y;
        this.font.setScale(scaledX, scaledY);
    }

    @Override
    public final void setSize(int size) {
        if (this.currentSize != size) {
            // A base size of 12 and a request of 18 give a scale of 1.5. The float cast avoids
            // integer division, which would give 1.
            this.scale = (float) size / this.baseSize;
            this.font.setScale(this.scale, this.scale);
            this.currentSize = size;
        }
    }

    @Override
    public final int getLineHeight() {
        return (int) this.font.getLineHeight();
    }

    @Override
    public final int getAscent() {
        return (int) this.font.getAscent();
    }

    @Override
    public final void dispose() {
        // Clearing instance makes the next getInstance build and load a new font.
        this.font.dispose();
        this.font = null;
        instance = null;
    }

    public final BitmapFont getFont() {
        return this.font;
    }
}
