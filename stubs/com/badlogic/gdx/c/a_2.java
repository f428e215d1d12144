/*
 * Stand-in for the game engine's file handle (obfuscated name c.a_2): a file in the app's folders,
 * or an asset read through the AssetManager.
 */
package com.badlogic.gdx.c;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class a_2 {

    private final File file;

    private final AssetManager assets;

    private final String path;

    public a_2(File file) {
        this.file = file;
        this.assets = null;
        this.path = file.getPath();
    }

    public a_2(AssetManager assets, String path) {
        this.file = new File(path);
        this.assets = assets;
        this.path = path;
    }

    /** The file (file()). */
    public File i() {
        return file;
    }

    /** Deletes the file (delete()). */
    public boolean k() {
        return file.delete();
    }

    /** The whole content (readBytes()). */
    public byte[] readBytes() throws IOException {
        try (InputStream in = assets != null ? assets.open(path) : new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        }
    }
}
