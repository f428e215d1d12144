package com.fennorix.platform.asset;

import com.fennorix.platform.lifecycle.Disposable;

/**
 * Texture contract exposing its pixel size and disposal.
 */
public interface SizedTexture extends Disposable {
    int getHeight();

    int getWidth();
}
