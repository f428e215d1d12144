/*
 * Stand-in for libGDX's InputProcessor: what the engine's view tells of its touches, in the
 * view's pixels (only the touch calls the game uses).
 */
package com.badlogic.gdx;

public interface InputProcessor {

    boolean touchDown(int x, int y, int pointer, int button);

    boolean touchDragged(int x, int y, int pointer);

    boolean touchUp(int x, int y, int pointer, int button);
}
