/*
 * Stand-in for libGDX's Android files (Gdx.files): internal files, read from the app's assets;
 * local files, in the app's files folder.
 */
package com.badlogic.gdx.backends.android;

import android.content.Context;

import com.badlogic.gdx.files.FileHandle;

import java.io.File;

public final class AndroidFiles {

    private final Context context;

    AndroidFiles(Context context) {
        this.context = context;
    }

    public FileHandle internal(String path) {
        return new FileHandle(context.getAssets(), path);
    }

    public FileHandle local(String path) {
        return new FileHandle(new File(context.getFilesDir(), path));
    }
}
