package com.fennorix.animation;

/**
 * Frame player that additionally keeps a base frame, a frame counter and a delay.
 */
public final class AnimationFrame extends com.fennorix.engine.core.graphics.FramePlayer {

    /**
     * The delay length.
     */
    private short delay;
    /**
     * The base frame value; -1 until set.
     */
    private int baseFrame = -1;
    /**
     * Counter that is reset to the base frame; -1 until set.
     */
    public int currentFrame = -1;

    /**
     * Initializes a new AnimationFrame instance with the passed frame data.
     * 
     * @param frame the source frame data.
     */
    public AnimationFrame(final com.fennorix.engine.core.graphics.Frame frame) {
        super(frame);
    }


    /**
     * Sets the base frame and resets the counter to it.
     * 
     * @param index the base frame value.
     */
    public final void setBaseFrame(int index) {
        // The counter starts at the new base, so the countdown restarts from it.
        this.baseFrame = index;
        this.currentFrame = index;
    }


    /**
     * Sets the delay length and resets the counter to the base frame.
     * 
     * @param delay the delay length.
     */
    public final void setDelay(short delay) {
        this.delay = delay;
        // Changing the delay also restarts the counter. Until setBaseFrame is called, this sets it
        // to -1.
        this.currentFrame = baseFrame;
    }


    /**
     * Retrieves the delay length. Default value is 0.
     * 
     * @return the delay length.
     */
    public final short getDelay() {
        return delay;
    }


    /**
     * Retrieves the base frame value.
     * 
     * @return the base frame value.
     */
    public final int getBaseFrame() {
        return baseFrame;
    }
}
