package com.fennorix.engine.system;

import com.fennorix.engine.component.data.DataModule;
import com.fennorix.platform.entry.Application;

/**
 * The game's system: the application it runs in, its game data and the services the modules
 * reach through it.
 */
public interface GameSystem {
    Application getApplication();

    long getGameArchiveRecordID();

    String getIpLocation(boolean country, boolean province, boolean city);

    void show(String url);

    Object getAddin(int index);

    DataModule getGameDataAddin();
}
