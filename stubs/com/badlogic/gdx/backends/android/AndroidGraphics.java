/*
 * Stand-in for libGDX's Android graphics and GL (Gdx.graphics and Gdx.gl): the view the engine
 * shows. Its render thread calls create once the view has a size, resize on each new size, then
 * runs the posted Runnables and render about sixty times a second while the activity is resumed.
 * There is no OpenGL here: render draws on getCanvas(), a frame the view shows once render
 * returns, and glReadPixels reads what the view draws. The view's touches go to the input
 * processor.
 */
package com.badlogic.gdx.backends.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public final class AndroidGraphics extends View implements Runnable {

    private final AndroidApplication app;

    private final ApplicationListener listener;

    private volatile int width;

    private volatile int height;

    private volatile boolean created;

    private volatile boolean running;

    private Thread thread;

    /** The frame shown, and the one render draws on. */
    private Bitmap shown;

    private Bitmap drawn;

    /** The canvas of the frame that the calling render thread draws. */
    private static final ThreadLocal<Canvas> canvas = new ThreadLocal<>();

    AndroidGraphics(AndroidApplication app, ApplicationListener listener) {
        super(app);
        this.app = app;
        this.listener = listener;
        setBackgroundColor(Color.BLACK);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
    }

    synchronized void resume() {
        if (thread == null) {
            running = true;
            thread = new Thread(this, "GLThread");
            thread.setDaemon(true);
            thread.start();
        }
    }

    /** Ends the render loop, and with it the game's pause, before it returns; the view's lock is not held while it waits. */
    void pause() {
        Thread ending;
        synchronized (this) {
            ending = thread;
            thread = null;
            running = false;
        }
        if (ending != null) {
            try {
                ending.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    void destroy() {
        pause();
        if (created) {
            listener.dispose();
        }
    }

    @Override
    public void run() {
        boolean resuming = created;
        int shownWidth = 0;
        int shownHeight = 0;
        while (running) {
            int w = width;
            int h = height;
            if (w > 0 && h > 0) {
                if (!created) {
                    listener.create();
                    created = true;
                } else if (resuming) {
                    listener.resume();
                }
                resuming = false;
                if (w != shownWidth || h != shownHeight) {
                    shownWidth = w;
                    shownHeight = h;
                    listener.resize(w, h);
                }
                app.runPosted();
                if (drawn == null || drawn.getWidth() != w || drawn.getHeight() != h) {
                    drawn = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                }
                drawn.eraseColor(Color.BLACK);
                canvas.set(new Canvas(drawn));
                listener.render();
                synchronized (this) {
                    Bitmap frame = shown;
                    shown = drawn;
                    drawn = frame;
                }
                postInvalidate();
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                break;
            }
        }
        if (created && !resuming) {
            listener.pause();
        }
    }

    /** What render draws on, in place of GL. */
    public Canvas getCanvas() {
        return canvas.get();
    }

    @Override
    protected void onDraw(Canvas on) {
        synchronized (this) {
            if (shown != null) {
                on.drawBitmap(shown, 0, 0, null);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputProcessor processor = Gdx.input.getInputProcessor();
        int x = (int) event.getX();
        int y = (int) event.getY();
        if (processor == null) {
            return false;
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            processor.touchDown(x, y, 0, 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            processor.touchDragged(x, y, 0);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            processor.touchUp(x, y, 0, 0);
        }
        return true;
    }

    /**
     * The screen's density in dots per inch, as the game takes it. libGDX's getDensity() is a
     * float scale factor, not this, so the member keeps its short name.
     */
    public int e() {
        return getResources().getDisplayMetrics().densityDpi;
    }

    /** Rows are packed tightly here whatever the alignment asked for. */
    public void glPixelStorei(int pname, int param) {
    }

    /** Reads RGBA bytes of what the view shows, rows bottom-up as GL gives them. */
    public void glReadPixels(int x, int y, int w, int h, int format, int type, Buffer pixels) {
        Bitmap frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(frame));
        ByteBuffer buffer = (ByteBuffer) pixels;
        int[] row = new int[w];
        int index = 0;
        for (int r = 0; r < h; r++) {
            frame.getPixels(row, 0, w, x, getHeight() - 1 - y - r, w, 1);
            for (int color : row) {
                buffer.put(index++, (byte) (color >> 16));
                buffer.put(index++, (byte) (color >> 8));
                buffer.put(index++, (byte) color);
                buffer.put(index++, (byte) (color >>> 24));
            }
        }
        frame.recycle();
    }
}
