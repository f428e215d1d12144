/*
 * Stand-in for libGDX's FileHandle: a file in the app's folders, or an asset read through the
 * AssetManager.
 */
package com.badlogic.gdx.files;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole file from the assets or from disk; unlike libGDX, readBytes throws a checked
 * IOException instead of GdxRuntimeException.
 */
public final class FileHandle {

    private final File file;

    private final AssetManager assets;

    private final String path;

    public FileHandle(File file) {
        this.file = file;
        this.assets = null;
        this.path = file.getPath();
    }

    public FileHandle(AssetManager assets, String path) {
        this.file = new File(path);
        this.assets = assets;
        this.path = path;
    }

    public File file() {
        return file;
    }

    public boolean delete() {
        return file.delete();
    }

    /** The whole content. */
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
