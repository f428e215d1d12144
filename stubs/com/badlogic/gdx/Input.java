/*
 * Stand-in for libGDX's Input: only its TextInputListener, answered on the render thread with the
 * text the user entered, or with a cancel.
 */
package com.badlogic.gdx;

public interface Input {

    interface TextInputListener {

        void input(String text);

        void canceled();
    }
}
