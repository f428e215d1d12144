package com.fennorix.ui.draw.shape;

import com.fennorix.platform.asset.Graphics;

import java.util.Arrays;

/**
 * A shape a control draws: type 0 is a line from (a, b) to (c, d) e pixels wide, type 1 the
 * outline and type 2 the filled rectangle at (a, b) of size c by d; f is the colour. Shapes with
 * the same values are equal.
 */
public final class ShapeBuilder {
    /**
     * A scratch shape to fill and compare with; keep a copy, never the shape itself.
     */
    public static final ShapeBuilder SHARED = new ShapeBuilder();

    private final int[] values = new int[7];

    public void set(int type, int a, int b, int c, int d, int e, int f) {
        values[0] = type;
        values[1] = a;
        values[2] = b;
        values[3] = c;
        values[4] = d;
        values[5] = e;
        values[6] = f;
    }

    public ShapeBuilder copy() {
        ShapeBuilder copy = new ShapeBuilder();
        System.arraycopy(values, 0, copy.values, 0, values.length);
        return copy;
    }

    public void draw(Graphics g) {
        g.setColor(values[6]);
        switch (values[0]) {
        case 0:
            g.drawLine(values[1], values[2], values[3], values[4], values[5]);
            break;
        case 1:
            g.drawRect(values[1], values[2], values[3], values[4]);
            break;
        default:
            g.fillRect(values[1], values[2], values[3], values[4]);
            break;
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ShapeBuilder && Arrays.equals(values, ((ShapeBuilder) o).values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
