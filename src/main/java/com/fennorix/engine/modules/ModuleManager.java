/*
 * Creates the engine's service modules by reflection and wires their dependencies by array
 * position. createModules instantiates each class in moduleClasses in array order. connectModules
 * therefore relies on these indices: 1 input, 2 data, 3 level, 4 resource, 5 network, 6 player, 7
 * score, 8 share, 9 ad, 10 message dispatcher. clearModules drops the class list, so createModules
 * has to run before it.
 */
package com.fennorix.engine.modules;

import com.fennorix.engine.component.BaseService;
import com.fennorix.engine.component.ad.AdModule;
import com.fennorix.engine.component.data.DataModule;
import com.fennorix.engine.component.input.InputModule;
import com.fennorix.engine.component.layout.LayoutModule;
import com.fennorix.engine.component.level.LevelModule;
import com.fennorix.engine.module.message.MessageDispatcher;
import com.fennorix.engine.component.network.NetworkModule;
import com.fennorix.engine.component.player.PlayerModule;
import com.fennorix.engine.component.resource.ResourceModule;
import com.fennorix.engine.component.score.ScoreModule;
import com.fennorix.engine.component.share.ShareModule;
import com.fennorix.engine.module.statistics.StatisticsReporter;
import com.fennorix.engine.system.ModuleProvider;

public final class ModuleManager implements ModuleProvider {
    private Class[] moduleClasses = {LayoutModule.class, InputModule.class, DataModule.class, LevelModule.class, ResourceModule.class, NetworkModule.class, PlayerModule.class, ScoreModule.class, ShareModule.class, AdModule.class, MessageDispatcher.class, StatisticsReporter.class};

    @Override
    public final BaseService[] createModules() {
        BaseService[] modules = new BaseService[this.moduleClasses.length];
        for (int i = 0; i < this.moduleClasses.length; i++) {
            try {
                // newInstance needs an accessible no-argument constructor. A class that fails
                // leaves a null slot in the returned array, and the other modules are still
                // created.
                modules[i] = (BaseService) this.moduleClasses[i].newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return modules;
    }

    @Override
    public final void clearModules() {
        this.moduleClasses = null;
    }

    @Override
    public final void connectModules(BaseService[] services) {
        // Input, level, network, score, share and ad each connect to player (6). Input also
        // connects to resource and data, player connects to ad, and the message dispatcher
        // connects to data. Reordering moduleClasses breaks these indices.
        services[1].connect(services[6]);
        services[3].connect(services[6]);
        services[5].connect(services[6]);
        services[7].connect(services[6]);
        services[8].connect(services[6]);
        services[9].connect(services[6]);
        services[1].connect(services[4]);
        services[6].connect(services[9]);
        services[1].connect(services[2]);
        services[10].connect(services[2]);
    }
}
