/*
 * Stand-in for libGDX's TextureRegion: here always a whole texture, the page of a font.
 */
package com.badlogic.gdx.graphics.g2d;

import com.badlogic.gdx.graphics.Texture;

public final class TextureRegion {

    private final Texture texture;

    TextureRegion(Texture texture) {
        this.texture = texture;
    }

    public Texture getTexture() {
        return texture;
    }
}
