/*
 * Stand-in for the game engine's application type (obfuscated name b_2): the platform the engine
 * runs on. Only the constants the game names.
 */
package com.badlogic.gdx;

public enum b_2 {
    Android, Desktop, iOS
}
