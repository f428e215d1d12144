package com.fennorix.platform.host;

/**
 * The host the game calls back into.
 */
public interface GameHost {

        void onHostCallback();
}
