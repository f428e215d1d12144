package com.fennorix.platform.codec;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The game's cipher for its packed data: each byte is XORed with one key byte, so the same call
 * packs and unpacks.
 */
public final class ByteCipher {
    private static final int KEY = 0x5A;

    private ByteCipher() {
    }

    public static void init() {
        // The key is fixed; nothing to set up.
    }

    public static byte[] decode(byte[] data) {
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ KEY);
        }
        return out;
    }

    /**
     * Reads the stream to its end, closes it and unpacks what it held; null if it can't be read.
     */
    public static byte[] decrypt(InputStream in) {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return decode(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
