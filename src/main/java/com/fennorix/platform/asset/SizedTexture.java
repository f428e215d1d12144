package com.fennorix.platform.asset;

import com.fennorix.platform.lifecycle.GameHost;

public interface SizedTexture extends GameHost {
    int getHeight();

    int getWidth();
}
