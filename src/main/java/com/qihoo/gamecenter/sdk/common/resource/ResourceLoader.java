package com.qihoo.gamecenter.sdk.common.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.qihoo.gamecenter.sdk.login.plugin.util.LogUtil;

import java.io.DataInputStream;
import java.io.InputStream;

/**
 * Reads the SDK's images out of its packed asset files. A pack starts with a table of big-endian
 * int offsets, one per image and one past the last, then the images (PNG). A packed id keeps the
 * table index in its low 16 bits and one 4-bit field per density above it: bits 28-31 for 240 dpi,
 * 24-27 for 320, 20-23 for 480 and 16-19 for 640. In a field, 0x4 marks that the image exists at
 * that density and its low two bits are added to the index. The density nearest the screen's is
 * taken, and the image is scaled from it.
 */
public final class ResourceLoader {

	private static final int[] DENSITIES = {240, 320, 480, 640};

	private ResourceLoader() {
	}

	/** Null when the id names no image or the pack cannot be read. */
	public static Drawable getDrawable(Context context, String assetPath, int id) {
		int screen = context.getResources().getDisplayMetrics().densityDpi;
		int chosen = -1;
		for (int i = 0; i < DENSITIES.length; i++) {
			if ((field(id, i) & 0x4) != 0
					&& (chosen < 0 || Math.abs(DENSITIES[i] - screen) < Math.abs(DENSITIES[chosen] - screen))) {
				chosen = i;
			}
		}
		if (chosen < 0) {
			return null;
		}
		int index = (id & 0xFFFF) + (field(id, chosen) & 0x3);
		try (InputStream asset = context.getAssets().open(assetPath)) {
			DataInputStream in = new DataInputStream(asset);
			in.skipBytes(index * 4);
			int start = in.readInt();
			byte[] image = new byte[in.readInt() - start];
			in.skipBytes(start - index * 4 - 8);
			in.readFully(image);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inDensity = DENSITIES[chosen];
			options.inTargetDensity = screen;
			Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length, options);
			return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
		} catch (Exception e) {
			LogUtil.error("ResourceLoader", "no image ", Integer.toHexString(id), " in ", assetPath, e);
			return null;
		}
	}

	private static int field(int id, int density) {
		return (id >>> (28 - 4 * density)) & 0xF;
	}
}
