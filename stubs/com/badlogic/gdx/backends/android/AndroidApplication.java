/*
 * Stand-in for libGDX's Android backend (AndroidApplication). The real one draws through OpenGL
 * and its native libraries, which do not run under Robolectric. This one is a plain Activity:
 * initializeForView(listener) gives the view (AndroidGraphics) whose render thread drives the
 * listener, posted Runnables run on that thread before each frame, and the activity's pause,
 * resume and destroy reach the listener.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplication extends Activity {

    private final List<Runnable> runnables = new ArrayList<>();

    private AndroidGraphics graphics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gdx.app = this;
        Gdx.files = new AndroidFiles(this);
        Gdx.input = new AndroidInput(this);
    }

    /** Makes the engine's view for the listener. */
    public View initializeForView(ApplicationListener listener) {
        graphics = new AndroidGraphics(this, listener);
        Gdx.graphics = Gdx.gl = graphics;
        return graphics;
    }

    /** Runs the runnable on the render thread before the next frame. */
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    void runPosted() {
        Runnable[] posted;
        synchronized (runnables) {
            posted = runnables.toArray(new Runnable[0]);
            runnables.clear();
        }
        for (Runnable runnable : posted) {
            runnable.run();
        }
    }

    /** The platform. */
    public Application.ApplicationType getType() {
        return Application.ApplicationType.Android;
    }

    /** Ends the application. */
    public void exit() {
        runOnUiThread(this::finish);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (graphics != null) {
            graphics.resume();
        }
    }

    @Override
    protected void onPause() {
        if (graphics != null) {
            graphics.pause();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (graphics != null) {
            graphics.destroy();
        }
        super.onDestroy();
    }
}
