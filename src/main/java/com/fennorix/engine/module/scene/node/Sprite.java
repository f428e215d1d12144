package com.fennorix.engine.module.scene.node;

/**
 * A node of a scene at a position.
 */
public abstract class Sprite {
    public abstract short getX();

    public abstract short getY();
}
