/*
 * Stand-in for the game engine's Gdx holder, the named twin of g: the same application and files,
 * filled by the backend together with g.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidFiles;

public final class Gdx {

    public static AndroidApplication app;

    public static AndroidFiles files;

    private Gdx() {
    }
}
