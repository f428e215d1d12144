package com.qihoo.gamecenter.sdk.suspend.net.image;

/**
 * Told where an image is: the file's path and state 0 when it is on disk, an empty path or another
 * state when it could not be had. True when the callback took the file on.
 */
public interface ImageLoadCallback {

	boolean onLoaded(String path, String key, int state);
}
