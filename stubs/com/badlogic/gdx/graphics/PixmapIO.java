/*
 * Stand-in for libGDX's PixmapIO: writes a pixmap as PNG.
 */
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

import com.badlogic.gdx.files.FileHandle;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes PNG through Bitmap.compress; failures throw RuntimeException, not GdxRuntimeException.
 */
public final class PixmapIO {

    private PixmapIO() {
    }

    public static void writePNG(FileHandle file, Pixmap pixmap) {
        try (FileOutputStream out = new FileOutputStream(file.file())) {
            pixmap.bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException("Error writing PNG: " + file.file(), e);
        }
    }
}
