package com.fennorix.engine.core.sprite.animation;

import com.fennorix.engine.core.graphics.Frame;
import com.fennorix.engine.core.render.sprite.Sprite;

/**
 * A sprite's animation of the game's data: its pictures and their timing.
 */
public interface SpriteAnimation extends Sprite {
    Frame getFrameBounds();
}
