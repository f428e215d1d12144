/*
 * Runs a FrameCounter game activity under Robolectric and uses listeners that add lines to seen.
 * It checks how touches reach the controls of a new scene and on which frame move, frame-play,
 * loop and scale animations finish. start waits for the RUNNING state before it builds a
 * screen-sized scene and sets it. Each test then adds controls, sends touches or posts animation
 * starts to the game, and waits with await until seen holds the expected number of lines.
 */
package com.fennorix.animation;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.fennorix.engine.core.frame.FrameGroups;
import com.fennorix.engine.core.frame.FramePath;
import com.fennorix.engine.system.SystemUtils;
import com.fennorix.platform.entry.GameActivityTest.FrameCounter;
import com.fennorix.platform.entry.GameState;
import com.fennorix.platform.entry.Scene;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.fennorix.animation.ControlPaintTest.control;
import static com.fennorix.platform.entry.GameActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Touches and animations of the controls of the running game's scene. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ControlAnimationTest {

    /**
     * Copy-on-write, so await can read it while listeners add to it.
     */
    private final List<String> seen = new CopyOnWriteArrayList<>();

    private ActivityController<FrameCounter> controller;

    private FrameCounter game;

    private Scene scene;

    @Before
    public void start() throws Exception {
        controller = Robolectric.buildActivity(FrameCounter.class).setup().visible();
        game = controller.get();
        await(() -> game.getGameState() == GameState.RUNNING);
        scene = new Scene(game.getScreenWidth(), game.getScreenHeight());
        game.setScene(scene);
    }

    @After
    public void stop() {
        controller.pause();
    }

    /**
     * Records the name and the pointer's coordinates, which the expected lines show to be relative
     * to the control the touch landed on.
     */
    private PointerStateListener record(final String name) {
        return new PointerStateListener() {
            public void handle(Object source, PointerState state) {
                seen.add(name + " " + state.getX() + "," + state.getY());
            }
        };
    }

    private EventListener done(final String name) {
        return new EventListener() {
            public void handle(Object source, Event event) {
                seen.add(name + " at frame " + game.frames);
            }
        };
    }

    /**
     * Sends the event straight to the game's view, the first child of the content view, with both
     * down time and event time set to now.
     */
    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0)
                .dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void touchesGoToTheTopChildUnderThem() throws Exception {
        Control below = control(10, 10, 100, 100, 0);
        Control above = control(50, 50, 100, 100, 0);
        below.addMouseDownListener(record("below down"));
        above.addMouseDownListener(record("above down"));
        above.addMouseMoveListener(record("above move"));
        above.addMouseUpListener(record("above up"));
        scene.addMouseDownListener(record("scene down"));
        scene.addControl(below);
        scene.addControl(above);

        // above, added last, covers 50 to 150 and below covers 10 to 110, so (60, 70) lies in both
        // and goes to above as (10, 20). The move and up follow it to above as (15, 30) and (20,
        // 40).
        touch(MotionEvent.ACTION_DOWN, 60, 70);
        touch(MotionEvent.ACTION_MOVE, 65, 80);
        touch(MotionEvent.ACTION_UP, 70, 90);
        // (20, 20) lies only in below, giving (10, 10); (200, 300) misses both and reaches the
        // scene's own listener unchanged.
        touch(MotionEvent.ACTION_DOWN, 20, 20);
        touch(MotionEvent.ACTION_DOWN, 200, 300);
        await(() -> seen.size() == 5);
        assertEquals(List.of("above down 10,20", "above move 15,30", "above up 20,40", "below down 10,10",
                "scene down 200,300"), seen);
    }

    @Test
    public void animationsStepEachFrameAndComplete() throws Exception {
        // The path's offsets sum to 15 across and 3 down, so playing it takes player from (100,
        // 100) to (115, 103).
        SystemUtils.getInstance().setAddin(8, new FrameGroups(new FramePath[][] {{
                new FramePath(new short[] {0, 5, 5, 5}, new short[] {0, 1, 1, 1})}}));
        Control mover = control(0, 0, 10, 10, 0);
        Control player = control(100, 100, 10, 10, 0);
        Control looper = control(0, 0, 10, 10, 0);
        Control scaled = control(10, 10, 40, 20, 0);
        scaled.saveClientRect();
        final List<Integer> path = new CopyOnWriteArrayList<>();
        mover.addTopAction(new EventListener() {
            public void handle(Object source, Event event) {
                path.add(mover.getLeft());
            }
        });
        for (Control control : new Control[] {mover, player, looper, scaled}) {
            scene.addControl(control);
        }
        // Starting all four in one posted runnable gives them the same start frame, the one
        // recorded first.
        game.postRunnable(() -> {
            seen.add("start at frame " + game.frames);
            mover.moveTo(40, 30, 4, done("moved"));
            player.playFrames(0, 0, done("played"));
            looper.startLoop(3, done("looped"));
            scaled.addAnimation(100, 100, 200, 300, 2, done("scaled"));
        });
        await(() -> seen.size() == 5);
        // The frame number follows the 15 characters of "start at frame ".
        int start = Integer.parseInt(seen.get(0).substring(15));
        // Uses containsAll rather than list equality because played and looped both finish 3
        // frames after the start and may be recorded in either order.
        assertTrue(seen.toString(), seen.containsAll(List.of("moved at frame " + (start + 4),
                "played at frame " + (start + 3), "looped at frame " + (start + 3),
                "scaled at frame " + (start + 2))));
        // Moving 40 across in 4 frames gives 10 per step; each step runs the top action twice, so
        // each left value appears twice.
        assertEquals(List.of(10, 10, 20, 20, 30, 30, 40, 40), path); // a step moves left, then top
        assertEquals(40, mover.getLeft());
        assertEquals(30, mover.getTop());
        assertEquals(115, player.getLeft());
        assertEquals(103, player.getTop());
        // The saved 40 by 20 size ends at 80 by 60, which is twice its width and three times its
        // height.
        assertEquals(80, scaled.getWidth());
        assertEquals(60, scaled.getHeight());
    }

    @Test
    public void aNewMoveOrFramePlayReplacesTheOneRunning() throws Exception {
        SystemUtils.getInstance().setAddin(8, new FrameGroups(new FramePath[][] {{
                new FramePath(new short[] {0, 5, 5, 5}, new short[] {0, 1, 1, 1})}}));
        Control mover = control(0, 0, 10, 10, 0);
        Control player = control(100, 100, 10, 10, 0);
        scene.addControl(mover);
        scene.addControl(player);
        game.postRunnable(() -> {
            seen.add("start at frame " + game.frames);
            mover.moveTo(40, 30, 4, null);
            // The second call must replace the first: it finishes 8 frames after the start, not 4
            // plus 8, and ends at (80, 0). The first move's null listener records nothing.
            mover.moveTo(80, 0, 8, done("moved"));
            player.playFrames(0, 0, null);
            player.playFrames(0, 0, done("played"));
        });
        await(() -> seen.size() >= 3);
        int start = Integer.parseInt(seen.get(0).substring(15));
        assertEquals(List.of("start at frame " + start, "played at frame " + (start + 3),
                "moved at frame " + (start + 8)), seen.subList(0, 3));
        assertEquals(80, mover.getLeft());
        assertEquals(0, mover.getTop());
    }
}
