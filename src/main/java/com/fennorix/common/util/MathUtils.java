/*
 * Static helpers for a shared random source and for packing two ints into one long.
 */
package com.fennorix.common.util;

import java.util.Random;

public final class MathUtils {
    private static final Random random = new Random();

    private MathUtils() {
    }

    /**
     * A random number from start to end, both included.
     */
    public static int randomInt(int start, int end) {
        // start 3 and end 5 give nextInt(3), so 3 to 5; end below start throws.
        return start + random.nextInt(end - start + 1);
    }

    public static int highInt(long value) {
        return (int) (value >>> 32);
    }

    public static int lowInt(long value) {
        return (int) value;
    }

    public static long combine(int high, int low) {
        // Masking low stops its sign filling the high half: combine(1, -1) is 0x1FFFFFFFF.
        return ((long) high << 32) | (low & 0xffffffffL);
    }
}
