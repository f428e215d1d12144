package com.fennorix.engine.core.graphics;

import com.fennorix.platform.asset.Graphics;

/**
 * Plays an action of an animation: each update is one paint, and a frame shows for its delay in
 * paints. At the end of the action it starts again, until the loop count, if one is set, has been
 * played; then the last frame stays.
 */
public class FramePlayer {
    private Frame frame;
    private short action;
    private int index;
    private int remaining;
    private int loopCount;
    private int loops;
    private boolean looped;

    public FramePlayer(Frame frame) {
        this.frame = frame;
        reset();
    }

    public short[] getFrameDelays() {
        return frame.getDelays(action);
    }

    public void setAction(short action) {
        this.action = action;
        reset();
    }

    /**
     * @param count how many times the action plays; 0 plays it without end.
     */
    public void setLoopCount(int count) {
        loopCount = count;
    }

    public void reset() {
        index = 0;
        loops = 0;
        looped = false;
        remaining = getFrameDelays()[0];
    }

    /**
     * Starts the action again from its first frame of the image.
     */
    public void reset(Image image) {
        reset();
    }

    /**
     * @return whether the action came to its end since the last call.
     */
    public boolean tick() {
        boolean ended = looped;
        looped = false;
        return ended;
    }

    public void update(Image image, Object arg) {
        short[] delays = getFrameDelays();
        if ((loopCount > 0 && loops >= loopCount) || --remaining > 0) {
            return;
        }
        if (++index == delays.length) {
            loops++;
            looped = true;
            index = loopCount > 0 && loops >= loopCount ? delays.length - 1 : 0;
        }
        remaining = delays[index];
    }

    public void draw(Graphics g, Image image, int x, int y, float scaleX, float scaleY) {
        image.draw(g, action, index, x, y, scaleX, scaleY);
    }

    public void dispose() {
        frame = null;
    }
}
