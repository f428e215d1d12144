/*
 * When run, frees a ManagedTexture's texture and then its pixmap. Each field is set to null after
 * it is freed.
 */
package com.fennorix.platform.asset;

final class TextureDisposeTask implements Runnable {
    final ManagedTexture holder;

    TextureDisposeTask(ManagedTexture textureHolder) {
        this.holder = textureHolder;
    }

    @Override
    public final void run() {
        // Each field is checked on its own, so a run after either was freed skips it.
        if (this.holder.texture != null) {
            this.holder.texture.dispose();
            this.holder.texture = null;
        }
        if (this.holder.pixmap != null) {
            this.holder.pixmap.dispose();
            this.holder.pixmap = null;
        }
    }
}
