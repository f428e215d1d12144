/*
 * Stand-in for the game engine's texture filter (obfuscated name graphics.s): only the filter the
 * game names.
 */
package com.badlogic.gdx.graphics;

public enum s {
    Linear
}
