/*
 * A sprite at a short x/y position that draws one frame chosen from a fixed frame array and tests
 * that frame's bounding box against a rectangle. setFrame must run before render, intersects or
 * getFrameHeight, since the current frame starts null.
 */
package com.fennorix.engine.module.sprite;

import com.fennorix.animation.util.Utils;
import com.fennorix.engine.module.scene.node.Sprite;
import com.fennorix.platform.asset.Graphics;

public final class BoundsSprite extends Sprite {
	public int frameIndex;

	private Frame[] frames;
	private Frame frame;
	private short x, y;

	public BoundsSprite(Frame[] frames) {
		frameIndex = -1;
		this.frames = frames;
	}

	@Override
	public final short getX() {
		return x;
	}

	public final void render(Graphics g, int x, int y) {
		// Draws relative to the given origin: a sprite at (100, 40) with origin (30, 10) draws its
		// frame at (70, 30).
		frame.draw(g, this.x - x, this.y - y);
	}

	public final void setX(short x) {
		this.x = x;
	}

	public final boolean intersects(int x, int y, int width, int height) {
		short w = frame.getBoundWidth();
		short h = frame.getBoundHeight();
		// The box is the frame's bound rectangle shifted by the sprite position, so a sprite at x
		// 10 with bound x -4 tests from x 6.
		return Utils.intersects((this.x + frame.getBoundX()), this.y + frame.getBoundY(), w, h,
				x, y, width, height);
	}

	@Override
	public final short getY() {
		return y;
	}

	public final void setY(short y) {
		this.y = y;
	}

	public final short getFrameHeight() {
		return frame.getFrameHeight();
	}

	public final void setFrame(short frame) {
		// The index must lie within the frames array given to the constructor.
		this.frame = frames[frame];
	}
}
