/*
 * Stand-in for the game engine's Pixmap (obfuscated name graphics.k), held in an
 * android.graphics.Bitmap. h() gives its RGBA bytes to write into; they go back into the bitmap
 * when it is written out.
 */
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public final class k {

    private final Bitmap bitmap;

    private ByteBuffer pixels;

    public k(int width, int height, m format) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Decodes a PNG or JPEG image. */
    public k(byte[] encoded, int length) {
        bitmap = BitmapFactory.decodeByteArray(encoded, 0, length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
    }

    /** The pixels as RGBA bytes (getPixels). */
    public ByteBuffer h() {
        if (pixels == null) {
            pixels = ByteBuffer.allocate(bitmap.getByteCount());
            bitmap.copyPixelsToBuffer(pixels);
            pixels.rewind();
        }
        return pixels;
    }

    Bitmap bitmap() {
        if (pixels != null) {
            pixels.rewind();
            bitmap.copyPixelsFromBuffer(pixels);
        }
        return bitmap;
    }

    /** Frees the pixels (dispose). */
    public void b() {
        bitmap.recycle();
    }
}
