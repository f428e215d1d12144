/*
 * Stand-in for the game engine's PixmapIO (obfuscated name graphics.n): writes a pixmap as PNG.
 */
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;

import com.badlogic.gdx.c.a_2;

import java.io.FileOutputStream;
import java.io.IOException;

public final class n {

    private n() {
    }

    /** writePNG(file, pixmap). */
    public static void a(a_2 file, k pixmap) {
        try (FileOutputStream out = new FileOutputStream(file.i())) {
            pixmap.bitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new RuntimeException("Error writing PNG: " + file.i(), e);
        }
    }
}
