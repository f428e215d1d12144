/*
 * Checks that starting GameActivity builds the controller's twelve-slot module array, registers
 * the application, data module and message dispatcher as shared instances, and wires the input
 * module's service list. It then checks that the game keeps updating whatever sits in slot 0 and
 * disposes it on destroy. Private fields are read by reflection through field(). The modules are
 * inspected only after GameActivityTest.await sees the state reach RUNNING.
 */
package com.fennorix.platform.entry;

import com.fennorix.engine.component.BaseService;
import com.fennorix.engine.component.data.DataModule;
import com.fennorix.engine.component.input.InputModule;
import com.fennorix.engine.component.player.PlayerModule;
import com.fennorix.engine.module.message.MessageDispatcher;
import com.fennorix.engine.module.statistics.StatisticsReporter;
import com.fennorix.engine.system.SystemUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;
import java.util.List;

import static com.fennorix.platform.entry.GameActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameModulesTest {

        /** Counts what the game does with a module. */
        static class CountingModule extends BaseService {
                /**
                 * Volatile so the test thread polling in await sees increments made by whichever
                 * thread calls update.
                 */
                volatile int updates;
                volatile boolean disposed;

                @Override
                public void update(Object time) {
                        updates++;
                }

                @Override
                public void dispose() {
                        disposed = true;
                }
        }

        /**
         * Looks the field up only on the class given, so an inherited field must be read with its
         * declaring class as type, as with Application and BaseService here. Any other class
         * throws NoSuchFieldException.
         */
        static Object field(Object owner, Class<?> type, String name) throws Exception {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
        }

        @Test
        public void theGameCreatesConnectsUpdatesAndDisposesItsModules() throws Exception {
                ActivityController<GameActivity> activity = Robolectric.buildActivity(GameActivity.class).setup().visible();
                GameActivity game = activity.get();
                Object controller = field(game, Application.class, "controller");
                // Waits for RUNNING first, so the module array is read in its started state.
                await(() -> game.getGameState() == GameState.RUNNING);
                BaseService[] modules = (BaseService[]) field(controller, GameController.class, "modules");
                assertEquals(12, modules.length);
                assertSame(game, SystemUtils.getInstance().getApplication());
                assertSame(modules[2], SystemUtils.getInstance().getGameDataAddin());
                assertTrue(modules[2] instanceof DataModule);
                assertSame(modules[10], MessageDispatcher.getInstance());
                assertNotNull(((StatisticsReporter) modules[11]).getUuid());
                // The services field is declared on BaseService, not on the module's runtime
                // class.
                List<?> inputUses = (List<?>) field(modules[1], BaseService.class, "services");
                assertTrue(modules[1] instanceof InputModule && modules[6] instanceof PlayerModule);
                // Order matters: the input module's list must be the player module, then slot 4,
                // then the data module.
                assertEquals(List.of(modules[6], modules[4], modules[2]), inputUses);

                CountingModule counting = new CountingModule();
                // Overwriting a slot of the live array works only because updates read this same
                // array. Passing 2 proves repeated updates, not just one.
                modules[0] = counting;
                await(() -> counting.updates > 2);
                // Destroy must dispose the swapped-in module and leave the dispatcher singleton
                // null.
                activity.pause().stop().destroy();
                assertTrue(counting.disposed);
                assertNull(MessageDispatcher.getInstance());
        }
}
