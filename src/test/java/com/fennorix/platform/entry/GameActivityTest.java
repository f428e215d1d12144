/*
 * Checks GameActivity under Robolectric: rendering frames, the wake lock following resume and
 * pause, view intents, the saved-file round trip, platform facts, the JPEG screenshot, the text
 * input dialog, the analytics log and the process kill on destroy. FrameCounter counts onFrameEnd
 * calls so that tests can wait for real rendering. The static await helper is also used by other
 * test classes; it idles the main looper and sleeps between checks so the render thread can make
 * progress.
 */
package com.fennorix.platform.entry;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.widget.EditText;

import com.fennorix.platform.asset.TextInputCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest {

        /** Counts the frames the engine renders. */
        public static class FrameCounter extends GameActivity {
                /**
                 * Volatile so that the polling test thread sees the increments made in onFrameEnd
                 * by whichever thread calls it.
                 */
                public volatile int frames;

                @Override
                public void onFrameEnd() {
                        frames++;
                }
        }

        private ActivityController<FrameCounter> controller;

        private FrameCounter game;

        @Before
        public void start() throws IOException {
                // One external storage for every test, there as on a device: AssetLoader keeps the
                // path it first sees.
                ShadowEnvironment.setExternalStorageDirectory(Files.createDirectories(Paths.get("target/sdcard")).toAbsolutePath());
                // setup() runs create, start and resume, and visible() attaches the view so that
                // rendering can begin.
                controller = Robolectric.buildActivity(FrameCounter.class).setup().visible();
                game = controller.get();
        }

        /** Lets the main looper and the render thread run until the condition holds. */
        public static void await(BooleanSupplier condition) throws InterruptedException {
                // At most 250 rounds of 20 ms each, about 5 s. Each round runs the posted
                // main-looper tasks, and the final assertTrue fails the test if the condition
                // never holds.
                for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
                        shadowOf(Looper.getMainLooper()).idle();
                        Thread.sleep(20);
                }
                assertTrue(condition.getAsBoolean());
        }

        @Test
        public void startsAndRendersItsView() throws Exception {
                // More than two frames shows that rendering keeps going, not just a single first
                // draw.
                await(() -> game.frames > 2);
                assertTrue(game.getScreenWidth() > 0 && game.getScreenHeight() > 0);
                assertEquals(GameState.RUNNING, game.getGameState());
                assertNotNull(GameController.mainThread);
        }

        @Test
        public void wakeLockIsHeldOnlyWhileResumed() {
                // The latest wake lock the game created; it is held after setup's resume.
                PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
                assertTrue(lock.isHeld());
                controller.pause();
                assertFalse(lock.isHeld());
                // Resuming acquires the lock again and pausing releases it, so it has been held
                // twice in all.
                controller.resume().pause();
                assertFalse(lock.isHeld());
                assertEquals(2, shadowOf(lock).getTimesHeld());
        }

        @Test
        public void openUrlStartsAViewIntent() {
                game.openUrl("http://example.com/page");
                Intent started = shadowOf(game).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, started.getAction());
                assertEquals("http://example.com/page", started.getDataString());
        }

        @Test
        public void savedFileLoadsBackAndIsCopied() {
                byte[] data = {1, 2, 3, 4};
                // Saved under "/saves" and loaded with "/saves/", so a trailing slash makes no
                // difference. The file ends up at saves/slot.bin in the files folder, and a
                // missing file loads as null.
                game.saveFile("/saves", "slot.bin", data);
                assertArrayEquals(data, game.loadFile("/saves/", "slot.bin"));
                assertTrue(new File(game.getFilesDir(), "saves/slot.bin").exists());
                assertNull(game.loadFile("/saves/", "missing.bin"));
        }

        @Test
        public void platformFacts() {
                assertEquals(PlatformType.Android, Application.getPlatform());
                assertTrue(Application.getDensity() > 0);
                // The test build's version code is 1.
                assertEquals(1, Application.getVersionCode());
        }

        @Test
        public void screenshotIsWrittenAsJpeg() throws Exception {
                // Waits for a rendered frame so that there is something to capture.
                await(() -> game.frames > 0);
                File shot = Application.captureScreenshot();
                assertEquals(new File(Environment.getExternalStorageDirectory(), "screenshot.jpeg"), shot);
                BitmapFactory.Options size = new BitmapFactory.Options();
                // Decodes only the bounds, which is enough to compare the image size with the
                // screen size.
                size.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(shot.getPath(), size);
                assertEquals(game.getScreenWidth(), size.outWidth);
                assertEquals(game.getScreenHeight(), size.outHeight);
        }

        @Test
        public void enteredTextOrCancelReachesTheCallback() throws Exception {
                final BlockingQueue<String> answers = new LinkedBlockingQueue<>();
                TextInputCallback callback = new TextInputCallback() {
                        public void onText(String text) {
                                answers.add("text " + text);
                        }

                        public void onCancel() {
                                answers.add("cancel");
                        }
                };
                // The dialog is posted to the main looper, so the looper must be idled before the
                // dialog exists.
                game.getTextInput("Name", "player", callback);
                shadowOf(Looper.getMainLooper()).idle();
                AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
                ((EditText) shadowOf(dialog).getView()).setText("Ann");
                // The positive button delivers the typed text; the negative button in the second
                // round gives onCancel.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("text Ann", answers.poll(5, TimeUnit.SECONDS));

                game.getTextInput("Name", "player", callback);
                shadowOf(Looper.getMainLooper()).idle();
                ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals("cancel", answers.poll(5, TimeUnit.SECONDS));
        }

        @Test
        public void eventsReachAnalyticsUntilShutdown() {
                // The Analytics log shows the session start with the package name, then the event
                // as "level [3]", then "session ended" after shutdown. The looper is idled first
                // so that the posted work has run.
                game.sendEvent("level", 3);
                game.shutdown();
                shadowOf(Looper.getMainLooper()).idle();
                assertEquals(Arrays.asList("session of " + game.getPackageName(), "level [3]", "session ended"),
                                ShadowLog.getLogsForTag("Analytics").stream().map(log -> log.msg).toList());
                // Shutdown also finishes the activity.
                assertTrue(game.isFinishing());
        }

        @Test
        public void destroyEndsTheProcess() {
                // Taking the activity through pause, stop and destroy ends its own process, which
                // ShadowProcess records.
                controller.pause().stop().destroy();
                assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
}
