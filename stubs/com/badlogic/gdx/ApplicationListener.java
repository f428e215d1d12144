/*
 * Stand-in for libGDX's ApplicationListener (the engine cannot run under Robolectric; see
 * AndroidApplication). The backend calls create once, resize on each new size, render once a
 * frame, pause and resume around the activity's pause, and dispose.
 */
package com.badlogic.gdx;

public interface ApplicationListener {

    void create();

    void resize(int width, int height);

    void render();

    void pause();

    void resume();

    void dispose();
}
