/*
 * Stand-in for the game engine's files (Gdx.files): b = internal files, read from the app's
 * assets; c = local files, in the app's files folder.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;

import com.badlogic.gdx.c.a_2;

import java.io.File;

public final class AndroidFiles {

    private final Context context;

    AndroidFiles(Context context) {
        this.context = context;
    }

    public a_2 b(String path) {
        return new a_2(context.getAssets(), path);
    }

    public a_2 c(String path) {
        return new a_2(new File(context.getFilesDir(), path));
    }
}
