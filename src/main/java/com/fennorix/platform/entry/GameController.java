/*
 * Drives the game from the engine's callbacks. create builds and inits the modules, takes the
 * input and sets RUNNING; render and dispose need it first, since modules is null before. Each
 * render gives the host onFrameUpdate, updates every module, paints the current scene on a fresh
 * Graphics, then calls onPaint, runs Display's posted work and ends with onFrameEnd. Each touch
 * reaches a host hook at once and the scene through a runnable posted on the host.
 */
package com.fennorix.platform.entry;

import android.content.Intent;
import android.content.IntentFilter;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.fennorix.animation.RenderContext;
import com.fennorix.engine.component.BaseService;
import com.fennorix.engine.core.display.Display;
import com.fennorix.engine.modules.ModuleManager;
import com.fennorix.engine.system.ModuleProvider;
import com.fennorix.platform.asset.Graphics;
import com.fennorix.platform.asset.TextureCache;

/**
 * The engine's listener: runs the game on the render thread for its {@link Application}. Each
 * frame it updates the modules, paints the scene, hands the graphics to the host and runs what the
 * frame posted. Touches reach the scene on the render thread.
 */
public class GameController implements ApplicationListener, InputProcessor {

        /**
         * The render thread, set in create. Textures are made and freed only on it.
         */
        public static Thread mainThread;

        /**
         * The Application that gets the hooks, gives the screen size and takes the posted touch
         * runnables.
         */
        private final Application host;

        private final ExternalEventsReceiver receiver;

        /**
         * One context reused by every frame; render sets its graphics and clip again before each
         * paint.
         */
        private final RenderContext context = new RenderContext();

        /**
         * Volatile so a scene set from another thread is seen by the next render, which reads it
         * once into a local.
         */
        private volatile Scene scene;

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
                // Runs after the modules are linked and before any is inited; the array stays in
                // the field.
                provider.clearModules();
                for (BaseService module : modules) {
                        module.init();
                }
                // From here on, touchDown, touchDragged and touchUp below receive the input.
                Gdx.input.setInputProcessor(this);
                state = GameState.RUNNING;
        }

        public void resize(int width, int height) {
                // The size is stored on the host before the viewport and layout hooks, which both
                // get the whole screen from the origin.
                host.setSize(width, height);
                host.onViewport(0, 0, width, height);
                host.onLayout(0, 0, width, height);
        }

        public void render() {
                host.onFrameUpdate();
                // One time for the whole frame, so every module sees the same millisecond value.
                Long time = Long.valueOf(System.currentTimeMillis());
                for (BaseService module : modules) {
                        module.update(time);
                }
                // A new Graphics each frame, so its translation starts at zero and a shift left by
                // the last frame does not carry over.
                Graphics graphics = new Graphics(Gdx.graphics.getCanvas());
                Scene shown = scene;
                if (shown != null) {
                        context.setGraphics(graphics);
                        context.setClipRectangle(0, 0, host.getScreenWidth(),
                                        host.getScreenHeight());
                        shown.paint(context);
                }
                // After the scene, so what the host draws lies on top of it.
                host.onPaint(graphics);
                Display.getInstance().runPosted();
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

        public void onTouchDown(final int x, final int y, float pressure) {
                // The host hook sees the touch at once; the scene only when the posted runnable
                // runs, reading the scene field at that time.
                host.onGesture(x, y, (int) pressure);
                host.postRunnable(new Runnable() {
                        public void run() {
                                if (scene != null) {
                                        scene.touchDown(x, y);
                                }
                        }
                });
        }

        public void onTouchDrag(final int x, final int y, float pressure) {
                host.onTouchMove(x, y, 0);
                host.postRunnable(new Runnable() {
                        public void run() {
                                if (scene != null) {
                                        scene.touchDrag(x, y);
                                }
                        }
                });
        }

        public boolean touchDown(int x, int y, int pointer, int button) {
                // touchDown carries no pressure, so 1 is passed; pointer and button are dropped,
                // and true marks the touch as handled.
                onTouchDown(x, y, 1);
                return true;
        }

        public boolean touchDragged(int x, int y, int pointer) {
                onTouchDrag(x, y, 1);
                return true;
        }

        public boolean touchUp(final int x, final int y, int pointer, int button) {
                host.onTouchUp(x, y, pointer);
                host.postRunnable(new Runnable() {
                        public void run() {
                                if (scene != null) {
                                        scene.touchUp(x, y);
                                }
                        }
                });
                return true;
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
