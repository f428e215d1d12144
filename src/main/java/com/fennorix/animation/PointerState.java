package com.fennorix.animation;

/**
 * Holds information about a pointer event. 
 */
public class PointerState {

	/**
	 * Pointer type: setPressed stores 1 and setPositionAndOffset stores 2. Any other value comes
	 * only from setPositionAndType.
	 */
	private int mouseType;
    /**
     * Only setPositionAndOffset changes the offsets. setPosition and setPositionAndType leave the
     * previous offsets in place.
     */
    private int offsetX, offsetY;
    private int x, y;

    /**
     * Retrieves the x offset set by {@link #setPositionAndOffset(int, int, int, int)}.
     * 
     * @return the offset X coordinate.
     */
    public final int getOffsetX() {
        return offsetX;
    }


    /**
     * Sets the current pointer coordinates.
     * 
     * @param x the current pointer X position
     * @param y the current pointer Y position
     */
    public final void setPosition(int x, int y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Sets the current pointer type and position.
     * 
     * @param x the current pointer X position
     * @param y the current pointer Y position
     * @param mouseType the current mouse type
     */
    public final void setPositionAndType(int x, int y, int mouseType) {
        this.x = x;
        this.y = y;
        this.mouseType = mouseType;
    }

    /**
     * Sets the current pointer position with mouse type 2, together with the offsets.
     * 
     * @param x the current pointer X position
     * @param y the current pointer Y position
     * @param offsetX the X offset
     * @param offsetY the Y offset
     */
    public final void setPositionAndOffset(int x, int y, int offsetX, int offsetY) {
        
        // Goes through setPositionAndType, so the type is 2 whenever offsets are set.
        setPositionAndType(x, y, 2);
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Retrieves the y offset set by {@link #setPositionAndOffset(int, int, int, int)}.
     * 
     * @return the offset Y coordinate.
     */
    public final int getOffsetY() {
        return offsetY;
    }


    /**
     * Sets the mouse type associated to this state to 1.
     */
    public final void setPressed() {
        // Changes only the type; coordinates and offsets keep their last values.
        mouseType = 1;
    }

    /**
     * Retrieves the pointer type of this state.
     * 
     * @return the current pointer type
     */
    public int getMouseType() {
        return mouseType;
    }


    /**
     * Retrieves the last X position of the pointer.
     * 
     * @return the last X position.
     */
    public int getX() {
        return x;
    }


    /**
     * Retrieves the last Y position of the pointer.
     * 
     * @return the last Y position.
     */
    public int getY() {
        return y;
    }

}
