/*
 * Stand-in for the game engine's static holder of its services (obfuscated name g, the same
 * holder as Gdx): a = application, b = graphics, d = input, e = files, g = GL. The backend fills
 * it when the activity is created and when the view is made.
 */
package com.badlogic.gdx;

import com.badlogic.gdx.backends.android.AndroidApplication;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;

public final class g {

    public static AndroidApplication a;

    public static AndroidGraphics b;

    public static AndroidInput d;

    public static AndroidFiles e;

    public static AndroidGraphics g;

    private g() {
    }
}
