package com.fennorix.engine.system;

import com.fennorix.engine.component.data.DataModule;
import com.fennorix.platform.entry.Application;

import java.util.HashMap;

/**
 * The system API that the game's scripts call: it holds the application, the current game record
 * and the game data add-ins that the modules set on it.
 */
public abstract class ApiObject implements GameSystem {
    private Application application;
    private long gameArchiveRecordID;
    private final HashMap addins = new HashMap();
    private DataModule gameData;

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public long getGameArchiveRecordID() {
        return gameArchiveRecordID;
    }

    public void setGameArchiveRecordID(long id) {
        gameArchiveRecordID = id;
    }

    /**
     * No location service is built into this game, so the location is unknown (null).
     */
    public String getIpLocation(boolean country, boolean province, boolean city) {
        return null;
    }

    /**
     * Shows the web page in a browser.
     */
    public void show(String url) {
        application.openUrl(url);
    }

    public Object getAddin(int index) {
        return addins.get(index);
    }

    public void setAddin(int index, Object addin) {
        addins.put(index, addin);
    }

    public DataModule getGameDataAddin() {
        return gameData;
    }

    public void setGameDataAddin(DataModule gameData) {
        this.gameData = gameData;
    }
}
