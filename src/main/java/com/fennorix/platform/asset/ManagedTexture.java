package com.fennorix.platform.asset;

import com.fennorix.platform.entry.GameController;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.k;
import com.badlogic.gdx.graphics.q;
import com.badlogic.gdx.graphics.s;

public final class ManagedTexture implements SizedTexture {
    private int refCount;
    q texture;
    k pixmap = null;

    protected ManagedTexture(String resPath) {
        try {
            byte[] bytes = AssetLoader.readBytes(resPath);
            this.pixmap = new k(bytes, bytes.length);
            createTexture();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static ManagedTexture obtain(String resPath) {
        ManagedTexture texture = TextureCache.getInstance().getTexture(resPath);
        texture.refCount++;
        return texture;
    }

    public final void createTexture() {
        Thread currentThread = Thread.currentThread();
        if (GameController.mainThread == currentThread) {
            this.texture = new q(this.pixmap);
            this.texture.a(s.Linear, s.Linear);
        } else {
            Gdx.app.postRunnable(new TextureRecreateTask(this));
        }
    }

    @Override // com.fennorix.platform.asset.SizedTexture
    public final int getWidth() {
        return this.texture.c();
    }

    @Override // com.fennorix.platform.asset.SizedTexture
    public final int getHeight() {
        return this.texture.d();
    }

    @Override // com.fennorix.platform.lifecycle.GameHost
    public final void dispose() {
        this.refCount--;
        if (this.refCount == 0) {
            TextureCache.getInstance().removeTexture(this);
            Thread currentThread = Thread.currentThread();
            if (GameController.mainThread == currentThread) {
                if (this.texture != null) {
                    this.texture.b();
                    this.texture = null;
                }
                if (this.pixmap != null) {
                    this.pixmap.b();
                    this.pixmap = null;
                }
            } else {
                Gdx.app.postRunnable(new TextureDisposeTask(this));
            }
        }
    }

    public final q getTexture() {
        return this.texture;
    }
}
