/*
 * Singleton map from each ManagedTexture to its resource path. ManagedTexture.obtain uses it to
 * share instances, and reloadAll uses it to rebuild every texture from its kept pixmap.
 */
package com.fennorix.platform.asset;

import com.fennorix.platform.lifecycle.Disposable;

import java.util.Enumeration;
import java.util.Hashtable;

public final class TextureCache implements Disposable {
    private static TextureCache instance;
    private Hashtable cache = new Hashtable();

    private TextureCache() {
    }

    public static TextureCache getInstance() {
        if (instance == null) {
            instance = new TextureCache();
        }
        return instance;
    }

    protected final ManagedTexture getTexture(String resPath) {
        // Lookup scans every entry and compares the stored path, so its cost grows with the number
        // of cached textures.
        Enumeration keys = this.cache.keys();
        while (keys.hasMoreElements()) {
            ManagedTexture managedTexture = (ManagedTexture) keys.nextElement();
            if (((String) this.cache.get(managedTexture)).equals(resPath)) {
                return managedTexture;
            }
        }
        ManagedTexture created = new ManagedTexture(resPath);
        // A texture whose image failed to load is returned but not cached, so a later request for
        // the same path tries loading again.
        if (created.pixmap != null) {
            this.cache.put(created, resPath);
        }
        return created;
    }

    public final synchronized void reloadAll() {
        Enumeration keys = this.cache.keys();
        while (keys.hasMoreElements()) {
            ((ManagedTexture) keys.nextElement()).createTexture();
        }
    }

    public final void removeTexture(ManagedTexture textureHolder) {
        this.cache.remove(textureHolder);
    }

    @Override
    public final void dispose() {
        // Clearing instance makes getInstance return a new, empty cache afterwards.
        this.cache.clear();
        this.cache = null;
        instance = null;
    }
}
