/*
 * Computes MD5 digests of a stream or a byte array and writes each as lowercase hex, two digits
 * per byte, high digit first.
 */
package com.fennorix.platform.util;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as 32 lowercase hex digits.
 */
public final class Md5Utils {
    private Md5Utils() {
    }

    /**
     * Digest of what the stream holds up to its end; the stream is left open.
     */
    public static String md5(InputStream in) throws IOException {
        MessageDigest digest = newDigest();
        byte[] buffer = new byte[8192];
        // Feeds the digest in chunks of up to 8192 bytes; the stream is not closed.
        for (int n; (n = in.read(buffer)) > 0; ) {
            digest.update(buffer, 0, n);
        }
        return hex(digest.digest());
    }

    public static String md5(byte[] data) {
        return hex(newDigest().digest(data));
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Java platforms must provide MD5, so this is not expected; it is rethrown unchecked
            // so callers need not catch it.
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // The mask after the shift drops sign bits: byte 0x0A gives "0a", and -1 (0xff) gives
            // "ff".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
