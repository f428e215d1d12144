/*
 * Stand-in for the game engine's Android backend (AndroidApplication). The real engine draws
 * through OpenGL and its native libraries, which do not run under Robolectric, and it is not
 * served under the obfuscated names the game uses. This one is a plain Activity: a(listener) gives
 * the view (AndroidGraphics) whose render thread drives the listener, posted Runnables run on that
 * thread before each frame, and the activity's pause, resume and destroy reach the listener.
 */
package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.b_2;
import com.badlogic.gdx.g;

import java.util.ArrayList;
import java.util.List;

public class AndroidApplication extends Activity {

    private final List<Runnable> runnables = new ArrayList<>();

    private AndroidGraphics graphics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g.a = Gdx.app = this;
        g.e = Gdx.files = new AndroidFiles(this);
        g.d = new AndroidInput(this);
    }

    /** Makes the engine's view for the listener (initializeForView). */
    public View a(ApplicationListener listener) {
        graphics = new AndroidGraphics(this, listener);
        g.b = g.g = graphics;
        return graphics;
    }

    /** Runs the runnable on the render thread before the next frame (postRunnable). */
    public void a(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    public void postRunnable(Runnable runnable) {
        a(runnable);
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

    /** The platform (getType). */
    public b_2 z() {
        return b_2.Android;
    }

    /** Ends the application (exit). */
    public void A() {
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
