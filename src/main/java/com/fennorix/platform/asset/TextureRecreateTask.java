package com.fennorix.platform.asset;

import com.badlogic.gdx.graphics.q;
import com.badlogic.gdx.graphics.s;

final class TextureRecreateTask implements Runnable {
    final ManagedTexture holder;

    TextureRecreateTask(ManagedTexture textureHolder) {
        this.holder = textureHolder;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.holder.pixmap != null) {
            this.holder.texture = new q(this.holder.pixmap);
            this.holder.texture.a(s.Linear, s.Linear);
        }
    }
}
