/*
 * Runnable posted by ManagedTexture.createTexture that builds the linear-filtered texture from the
 * holder's pixmap on the libGDX thread. It does nothing when the pixmap is null.
 */
package com.fennorix.platform.asset;

import com.badlogic.gdx.graphics.Texture;

final class TextureRecreateTask implements Runnable {
    final ManagedTexture holder;

    TextureRecreateTask(ManagedTexture textureHolder) {
        this.holder = textureHolder;
    }

    @Override
    public final void run() {
        if (this.holder.pixmap != null) {
            this.holder.texture = new Texture(this.holder.pixmap);
            this.holder.texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        }
    }
}
