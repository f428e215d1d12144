package com.fennorix.engine.core.graphics;

import com.fennorix.platform.asset.Graphics;

/**
 * The pictures of an animation, one for each frame of each action.
 */
public interface Image {
    void draw(Graphics g, int action, int frame, int x, int y, float scaleX, float scaleY);
}
