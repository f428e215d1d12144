package com.fennorix.engine.component;

import java.util.ArrayList;
import java.util.List;

/**
 * A module of the game: connected to the modules it uses, then initialised, updated once a frame
 * and disposed at exit.
 */
public abstract class BaseService {
    protected final List services = new ArrayList();

    public void connect(BaseService service) {
        services.add(service);
    }

    public void init() {
    }

    public void update(Object time) {
    }

    public void dispose() {
    }
}
