package com.fennorix.engine.core.action;

import com.fennorix.engine.core.graphics.Frame;
import com.fennorix.engine.core.graphics.Image;

/**
 * An animation of the game's data that a control plays: its pictures and their timing.
 */
public interface UIAction extends Image {
    Frame getFrameBounds();
}
