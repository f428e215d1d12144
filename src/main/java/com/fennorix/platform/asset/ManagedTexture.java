/*
 * Reference-counted texture shared through TextureCache by resource path. obtain returns the
 * cached or a new instance and increments its count. Each dispose decrements the count; at zero it
 * leaves the cache and frees its texture and pixmap. GPU work runs directly on
 * GameController.mainThread and is otherwise posted through Gdx.app.postRunnable. The pixmap is
 * kept so reloadAll can rebuild the texture.
 */
package com.fennorix.platform.asset;

import com.fennorix.platform.entry.GameController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

public final class ManagedTexture implements SizedTexture {
    private int refCount;
    Texture texture;
    Pixmap pixmap = null;

    protected ManagedTexture(String resPath) {
        try {
            byte[] bytes = AssetLoader.readBytes(resPath);
            // If the bytes are null or not a valid image, the exception is printed and pixmap
            // stays null, which also keeps this instance out of the cache.
            this.pixmap = new Pixmap(bytes, bytes.length);
            createTexture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ManagedTexture obtain(String resPath) {
        ManagedTexture texture = TextureCache.getInstance().getTexture(resPath);
        // The count is per instance, so n calls to obtain need n calls to dispose before anything
        // is freed.
        texture.refCount++;
        return texture;
    }

    public final void createTexture() {
        if (GameController.mainThread == Thread.currentThread()) {
            this.texture = new Texture(this.pixmap);
            this.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        } else {
            Gdx.app.postRunnable(new TextureRecreateTask(this));
        }
    }

    @Override
    public final int getWidth() {
        return this.texture.getWidth();
    }

    @Override
    public final int getHeight() {
        return this.texture.getHeight();
    }

    @Override
    public final void dispose() {
        this.refCount--;
        // Resources are freed only on the exact step down to zero.
        if (this.refCount == 0) {
            TextureCache.getInstance().removeTexture(this);
            if (GameController.mainThread == Thread.currentThread()) {
                if (this.texture != null) {
                    this.texture.dispose();
                    this.texture = null;
                }
                if (this.pixmap != null) {
                    this.pixmap.dispose();
                    this.pixmap = null;
                }
            } else {
                Gdx.app.postRunnable(new TextureDisposeTask(this));
            }
        }
    }

    public final Texture getTexture() {
        return this.texture;
    }
}
