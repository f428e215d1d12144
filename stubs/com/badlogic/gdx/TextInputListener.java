/*
 * Stand-in for the game engine's text input listener (Input.TextInputListener): answered on the
 * render thread with the text the user entered, or with a cancel.
 */
package com.badlogic.gdx;

public interface TextInputListener {

    void input(String text);

    void canceled();
}
