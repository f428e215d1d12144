package com.fennorix.platform.asset;

/**
 * The 2D graphics the game draws with, handed to {@link com.fennorix.platform.entry.Application#onMessage}.
 */
public class NetworkMessage {
}
