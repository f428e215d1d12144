/*
 * Stand-in for libGDX's Application: only its ApplicationType, the platform the engine runs on,
 * with the constants the game names.
 */
package com.badlogic.gdx;

public interface Application {

    enum ApplicationType {
        Android, Desktop, iOS
    }
}
