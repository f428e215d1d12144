package com.fennorix.engine.component.data;

import com.fennorix.engine.component.BaseService;
import com.fennorix.engine.system.SystemUtils;

/**
 * The module of the game's data: once initialised it is the game data add-in of the system, which
 * holds the digit font styles.
 */
public final class DataModule extends BaseService {
    private Object[] fontStyles = new Object[0];

    @Override
    public void init() {
        SystemUtils.getInstance().setGameDataAddin(this);
    }

    public Object[] getFontStyles() {
        return fontStyles;
    }

    public void setFontStyles(Object[] fontStyles) {
        this.fontStyles = fontStyles;
    }
}
