package com.fennorix.platform.entry;

/**
 * The platform the game runs on.
 */
public enum PlatformType {
        Android, PC, iOS, Unknown
}
