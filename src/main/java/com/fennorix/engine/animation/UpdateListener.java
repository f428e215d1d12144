package com.fennorix.engine.animation;

/**
 * Told how a resource update goes: the bytes of the current file, then the end, or what failed.
 */
public interface UpdateListener {
    void onProgress(int done, int total, int fileIndex, int fileCount, String file);

    void onError(String message);

    void onComplete();
}
