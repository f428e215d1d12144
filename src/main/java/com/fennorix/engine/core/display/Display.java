package com.fennorix.engine.core.display;

import java.util.ArrayList;
import java.util.List;

/**
 * The work posted during a frame, such as an animation's completion, run once the frame is
 * painted, on the game's thread.
 */
public final class Display {
    private static final Display instance = new Display();
    private final List<Runnable> posted = new ArrayList<>();

    public static Display getInstance() {
        return instance;
    }

    public synchronized void post(Runnable runnable) {
        posted.add(runnable);
    }

    /**
     * Runs what was posted so far; what that posts runs on the next call.
     */
    public void runPosted() {
        Runnable[] now;
        synchronized (this) {
            now = posted.toArray(new Runnable[0]);
            posted.clear();
        }
        for (Runnable runnable : now) {
            runnable.run();
        }
    }
}
