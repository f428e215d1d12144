/*
 * Stand-in for libGDX's Gdx, the static holder of its services: the application, graphics, input,
 * files and GL. The backend fills it when the activity is created and when the view is made.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;

public final class Gdx {

    public static AndroidApplication app;

    public static AndroidGraphics graphics;

    public static AndroidInput input;

    public static AndroidFiles files;

    public static AndroidGraphics gl;

    private Gdx() {
    }
}
