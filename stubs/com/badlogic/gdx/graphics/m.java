/*
 * Stand-in for the game engine's pixel format (obfuscated name graphics.m, Pixmap.Format): only
 * the format the game names.
 */
package com.badlogic.gdx.graphics;

public enum m {
    RGBA8888
}
