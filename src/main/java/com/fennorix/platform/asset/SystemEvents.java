package com.fennorix.platform.asset;

/**
 * System events the game reacts to.
 */
public final class SystemEvents {
    private SystemEvents() {
    }

    /**
     * The user unlocked the screen while the game runs.
     */
    public static void onUserPresent() {
        // Nothing plays or waits here yet that the unlock would resume.
    }
}
