package com.fennorix.platform.entry;

import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.ApplicationListener;
import com.fennorix.engine.component.BaseService;
import com.fennorix.engine.modules.ModuleManager;
import com.fennorix.engine.system.ModuleProvider;
import com.fennorix.platform.asset.TextureCache;

/**
 * The engine's listener: runs the game on the render thread for its {@link Application}.
 */
public class GameController implements ApplicationListener {

        /**
         * The render thread, set in create. Textures are made and freed only on it.
         */
        public static Thread mainThread;

        private final Application host;

        private final ExternalEventsReceiver receiver;

        private Scene scene;

        private GameState state = GameState.PAUSED;

        private BaseService[] modules;

        public GameController(Application host) {
                this.host = host;
                // Screen on/off can only be received by a receiver registered at run time.
                receiver = new ExternalEventsReceiver(this);
                IntentFilter filter = new IntentFilter(Intent.ACTION_USER_PRESENT);
                filter.addAction(Intent.ACTION_SCREEN_ON);
                filter.addAction(Intent.ACTION_SCREEN_OFF);
                host.registerReceiver(receiver, filter);
        }

        public void create() {
                mainThread = Thread.currentThread();
                ModuleProvider provider = new ModuleManager();
                modules = provider.createModules();
                provider.connectModules(modules);
                provider.clearModules();
                for (BaseService module : modules) {
                        module.init();
                }
                state = GameState.RUNNING;
        }

        public void resize(int width, int height) {
                host.setSize(width, height);
                host.onViewport(0, 0, width, height);
                host.onLayout(0, 0, width, height);
        }

        public void render() {
                host.onFrameUpdate();
                Long time = Long.valueOf(System.currentTimeMillis());
                for (BaseService module : modules) {
                        module.update(time);
                }
                host.onFrameEnd();
        }

        public void pause() {
                state = GameState.PAUSED;
        }

        public void resume() {
                // The textures are made again for the new GL context.
                TextureCache.getInstance().reloadAll();
                state = GameState.RUNNING;
        }

        public void dispose() {
                state = GameState.PAUSED;
                for (BaseService module : modules) {
                        module.dispose();
                }
                host.unregisterReceiver(receiver);
        }

        public void onTouchDown(int x, int y, float pressure) {
                host.onGesture(x, y, (int) pressure);
        }

        public void onTouchDrag(int x, int y, float pressure) {
                host.onTouchMove(x, y, 0);
        }

        public void setScene(Scene scene) {
                this.scene = scene;
        }

        public GameState getGameState() {
                return state;
        }

        public boolean isActive() {
                return state == GameState.RUNNING;
        }
}
