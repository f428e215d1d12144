/*
 * Checks the SystemUtils helpers for date fields, string splitting, long splitting and random
 * ranges. It then checks the four time requests, which answer through the shared MessageDispatcher
 * under the name they are given. The second test needs a running GameActivity and a local server,
 * and each answer is params[1] of the named callback.
 */
package com.fennorix.engine.system;

import com.fennorix.engine.module.message.MessageDispatcher;
import com.fennorix.platform.entry.GameActivity;
import com.fennorix.platform.entry.GameState;
import com.fennorix.ui.core.Callback;

import localserver.LocalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static com.fennorix.platform.entry.GameActivityTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SystemUtilsTest {

    private final SystemUtils system = SystemUtils.getInstance();

    @Test
    public void dateSplitMapAndNumberHelpers() {
        Calendar calendar = Calendar.getInstance();
        // 5 March 2024, 14:07:09 in local time. Calendar months count from 0, so getMonth
        // returning 3 shows it counts from 1.
        calendar.set(2024, Calendar.MARCH, 5, 14, 7, 9);
        long millis = calendar.getTimeInMillis();
        assertEquals(2024, system.getYear(millis));
        assertEquals(3, system.getMonth(millis));
        // getWeek gives 2 for this Tuesday, not Calendar's own value of 3 for TUESDAY.
        assertEquals(2, system.getWeek(millis)); // a Tuesday
        assertEquals(5, system.getDay(millis));
        assertEquals(14, system.getHour(millis));
        assertEquals(7, system.getMinute(millis));
        assertEquals(9, system.getSecond(millis));

        assertArrayEquals(new String[] {"a", "b", "c"}, system.split("a,b,c", ","));
        assertTrue(system.createHashMap().isEmpty());

        // -5,000,000,123 lies between -2·2^32 = -8,589,934,592 and -2^32, so the high half is -2.
        // The low half holds the remaining 3,589,934,469, and combineLong has to rebuild the exact
        // value from both.
        long value = -5_000_000_123L;
        assertEquals(value, system.combineLong(system.separateLongHigh(value), system.separateLongLow(value)));
        assertEquals(-2, system.separateLongHigh(value));
        Set<Integer> drawn = new HashSet<>();
        // 200 draws between 3 and 5 are expected to hit all three values, which shows that both
        // bounds are inclusive.
        for (int i = 0; i < 200; i++) {
            drawn.add(system.getRandomInt(3, 5));
        }
        assertEquals(Set.of(3, 4, 5), drawn);
    }

    @Test
    public void dayAndMillisAnswerTheirCallbackByName() throws Exception {
        String base = LocalServer.start();
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().visible().get();
        // Time requests are made only after the game reaches RUNNING.
        await(() -> game.getGameState() == GameState.RUNNING);
        final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
        for (String name : new String[] {"day", "millis", "netDay", "netMillis"}) {
            MessageDispatcher.getInstance().register(name, new Callback() {
                public void invoke(Object... params) {
                    answers.add(name + " " + params[1]);
                }
            });
        }
        // Taken before any request, so each millisecond answer must lie between this value and the
        // moment it is checked.
        long before = System.currentTimeMillis();
        system.getCurrentDayFromLocal("day");
        assertEquals("day " + system.getDay(before), answers.poll(5, TimeUnit.SECONDS));
        system.getCurrentMillionSecondsFromLocal("millis");
        assertTime(before, (String) answers.poll(5, TimeUnit.SECONDS), "millis ");
        system.getCurrentDayFromNetwork("netDay");
        assertEquals("netDay " + system.getDay(before), answers.poll(5, TimeUnit.SECONDS));
        system.getCurrentMillionSecondsFromNetwork("netMillis");
        assertTime(before, (String) answers.poll(5, TimeUnit.SECONDS), "netMillis ");

        // Without an answer from the server the time is 0.
        System.setProperty("fennorix.time.url", "http://127.0.0.1:1/time");
        // The time URL is read from the system property; port 1 makes the request fail, and the
        // answer is then 0.
        try {
            system.getCurrentMillionSecondsFromNetwork("netMillis");
            assertEquals("netMillis 0", answers.poll(25, TimeUnit.SECONDS));
        } finally {
            // Points the property back at the local server's time endpoint, so later requests
            // reach it again.
            System.setProperty("fennorix.time.url", base + "/game/time");
        }
    }

    /**
     * Parses the number after the prefix and requires it to lie in [before, now].
     */
    private static void assertTime(long before, String answer, String prefix) {
        assertTrue(answer, answer.startsWith(prefix));
        long time = Long.parseLong(answer.substring(prefix.length()));
        assertTrue(answer, time >= before && time <= System.currentTimeMillis());
    }
}
