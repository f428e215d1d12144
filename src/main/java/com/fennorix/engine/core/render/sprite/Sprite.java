package com.fennorix.engine.core.render.sprite;

import com.fennorix.animation.AnimationFrame;
import com.fennorix.platform.asset.Graphics;

/**
 * Draws the current frame of an animation, mirrored when flip is set.
 */
public interface Sprite {
    void draw(Graphics g, AnimationFrame frame, int x, int y, float scaleX, float scaleY,
            boolean flip);
}
