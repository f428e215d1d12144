package com.fennorix.platform.entry;

import com.fennorix.animation.Control;
import com.fennorix.animation.PointerState;

import java.util.Hashtable;

/**
 * A screen of the game, set on the {@link GameController} through {@link Application#setScene}:
 * the root control, painted each frame and given the touches, which its children under the
 * touch take first.
 */
public class Scene extends Control {

        /** The control that took the touch down, until the touch ends. */
        private final Hashtable captures = new Hashtable();

        private final PointerState touch = new PointerState();

        private int downX;

        private int downY;

        private int lastX;

        private int lastY;

        public Scene(int width, int height) {
                super(width, height);
        }

        void touchDown(int x, int y) {
                downX = lastX = x;
                downY = lastY = y;
                touch.setPosition(x - getLeft(), y - getTop());
                dispatchTouch(touch, 0, captures);
        }

        void touchDrag(int x, int y) {
                dispatchTouchOffset(touch, 0, x - downX, y - downY, x - lastX, y - lastY, captures);
                lastX = x;
                lastY = y;
        }

        void touchUp(int x, int y) {
                touch.setPosition(x - getLeft(), y - getTop());
                dispatchTouchRoot(touch, 0, captures);
        }
}
