package com.fennorix.animation.util;

import java.lang.reflect.Method;

public final class Utils {
    private Utils() {
    }

    /**
     * The method of the receiver's class, or of a superclass, with the name and parameter types;
     * null if there is none.
     */
    public static Method findMethod(Object receiver, String name, Class... paramTypes) {
        for (Class type = receiver.getClass(); type != null; type = type.getSuperclass()) {
            try {
                return type.getDeclaredMethod(name, paramTypes);
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        return null;
    }

    /**
     * Whether two rectangles, each given by its corner and size, share a point.
     */
    public static boolean intersects(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }
}
