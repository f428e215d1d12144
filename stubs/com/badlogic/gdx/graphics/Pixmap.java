/*
 * Stand-in for libGDX's Pixmap, held in an android.graphics.Bitmap. getPixels() gives its RGBA
 * bytes to write into; they go back into the bitmap when it is written out.
 */
package com.badlogic.gdx.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public final class Pixmap {

    /** The pixel format: only the format the game names. */
    public enum Format {
        RGBA8888
    }

    private final Bitmap bitmap;

    private ByteBuffer pixels;

    public Pixmap(int width, int height, Format format) {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /** Decodes a PNG or JPEG image. */
    public Pixmap(byte[] encoded, int length) {
        bitmap = BitmapFactory.decodeByteArray(encoded, 0, length);
        if (bitmap == null) {
            throw new IllegalArgumentException("not an image");
        }
    }

    /** The pixels as RGBA bytes. */
    public ByteBuffer getPixels() {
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

    /** Frees the pixels. */
    public void dispose() {
        bitmap.recycle();
    }
}
