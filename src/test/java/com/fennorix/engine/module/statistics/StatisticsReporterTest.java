/*
 * Checks StatisticsReporter against a local game server. Tags, scores and extra data are posted
 * and then read back from GameServer.reports, a replay request returns the stored records, and the
 * score page opens as a view intent. Disabled statistics still send the start tag, and unreachable
 * servers give code 0 or an update error. Setup starts the server, points external storage at
 * target/sdcard and brings up a visible GameActivity before init is called. HTTP answers arrive
 * asynchronously as "code message" strings on a queue, so every check polls with a timeout.
 */
package com.fennorix.engine.module.statistics;

import android.content.Intent;

import com.fennorix.engine.animation.UpdateListener;
import com.fennorix.platform.asset.AssetLoader;
import com.fennorix.platform.codec.ByteCipher;
import com.fennorix.platform.entry.ResultListener;
import com.fennorix.platform.entry.GameActivity;
import com.fennorix.platform.net.HttpCallback;

import localserver.GameServer;
import localserver.LocalServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StatisticsReporterTest {

    /**
     * The Game value every report is expected to carry.
     */
    private static final String GAME = "game_00460065006e006e006f007200690078"; // "Fennorix"

    private final BlockingQueue<String> answers = new LinkedBlockingQueue<>();

    /**
     * Each HTTP answer becomes one string, for example "1 ok" for a success or "0 ..." for a
     * failed connection.
     */
    private final HttpCallback callback = (code, message) -> answers.add(code + " " + message);

    private String base;

    private ActivityController<GameActivity> controller;

    private GameActivity game;

    private StatisticsReporter reporter;

    @Before
    public void start() throws Exception {
        // Server address plus "/game"; the score page URL is built on it.
        base = LocalServer.start() + "/game";
        ShadowEnvironment.setExternalStorageDirectory(Paths.get("target/sdcard").toAbsolutePath());
        controller = Robolectric.buildActivity(GameActivity.class).setup().visible();
        game = controller.get();
        reporter = new StatisticsReporter();
        reporter.init();
    }

    @After
    public void stop() {
        controller.pause();
    }

    /**
     * Waits up to 10 s for a "1 ok" answer and then takes the newest stored report, so each send
     * must be awaited before the next one or the wrong report would be read.
     */
    private Map<String, String> answeredReport() throws InterruptedException {
        assertEquals("1 ok", answers.poll(10, TimeUnit.SECONDS));
        return GameServer.reports.get(GameServer.reports.size() - 1);
    }

    @Test
    public void tagsScoresAndExtraDataReachTheServer() throws Exception {
        reporter.sendTag("win", "3", callback);
        Map<String, String> tag = answeredReport();
        assertEquals("tag_00770069006E", tag.get("tag"));
        // The full map shows that a tag report carries exactly these six fields and that the tag
        // name is sent in encoded form, not raw.
        assertEquals(Map.of("Game", GAME, "UUID", reporter.getUuid(), "channel", "default",
                "platform", "android", "tag", "tag_00770069006E", "value", "3"), tag);

        // The player name must be set before sendScore, because the score report takes it from the
        // reporter.
        reporter.setPlayerName("Ann");
        reporter.sendScore("best", "120", callback);
        Map<String, String> score = answeredReport();
        assertEquals("120", score.get("score"));
        assertEquals("best", score.get("scoreName"));
        assertEquals("Ann", score.get("playerName"));
        // In this local setup the location comes back as "unknown" and the record ID as "0".
        assertEquals("unknown", score.get("ipLocation"));
        assertEquals("0", score.get("recordID"));

        HashMap<String, String> extra = new HashMap<>();
        extra.put("level", "7");
        reporter.sendExtraData(extra, callback, false);
        Map<String, String> sent = answeredReport();
        assertEquals("7", sent.get("level"));
        assertEquals(GAME, sent.get("Game"));

        // A replay request gets back the reports of this device and record.
        BlockingQueue<Object> replay = new LinkedBlockingQueue<>();
        // Passes on whatever object the listener gets; for "replay" it is expected to be a
        // JSONArray.
        ResultListener listener = replay::add;
        reporter.reportProtocol("replay", listener);
        JSONArray records = (JSONArray) replay.poll(10, TimeUnit.SECONDS);
        assertTrue(records.toString(), records.toString().contains("\"score\":\"120\""));
        assertTrue(records.toString(), records.toString().contains("\"level\":\"7\""));
    }

    @Test
    public void scorePageOpensInTheBrowser() {
        reporter.reportScore("best");
        Intent page = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals(base + "/record?AppName=null&UUID=" + reporter.getUuid() + "&recordID=0&scoreName=best",
                page.getDataString());
    }

    @Test
    public void disabledStatisticsSendOnlyTheStartTag() throws Exception {
        // Sets the private field enabled to false directly, because the test calls no setter for
        // it.
        Field enabled = StatisticsReporter.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.set(reporter, false);
        reporter.sendTag("win", "1", callback);
        reporter.sendTag("start", "1", callback);
        // Only the start tag is answered; the one-second poll returning null shows that "win" sent
        // nothing.
        assertEquals("tag_start", answeredReport().get("tag"));
        assertNull(answers.poll(1, TimeUnit.SECONDS));
    }

    @Test
    public void refusedConnectionAnswersCodeZero() throws Exception {
        // Port 1 on loopback is expected to refuse connections, so the answer starts with code "0
        // " and its message mentions the refusal.
        reporter.setUploadDownloadURL("http://127.0.0.1:1/stats", "http://127.0.0.1:1/record");
        reporter.sendScore("best", "1", callback);
        String answer = answers.poll(25, TimeUnit.SECONDS);
        assertTrue(answer, answer.startsWith("0 ") && answer.contains("refused"));
    }

    /** Puts each call of the update into events. */
    private static UpdateListener into(final BlockingQueue<String> events) {
        // Turns each listener call into one string on the queue, in the order the calls happen.
        return new UpdateListener() {
            public void onProgress(int done, int total, int fileIndex, int fileCount, String file) {
                events.add("progress " + file + " " + done + "/" + total);
            }

            public void onError(String message) {
                events.add("error " + message);
            }

            public void onComplete() {
                events.add("complete");
            }
        };
    }

    @Test
    public void updateThatCannotReachItsServerReportsAnError() throws Exception {
        // With an unreachable update URL, the first event must be an error, within 25 s.
        reporter.setUpdateURL("http://127.0.0.1:1/update");
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        reporter.startUpdate(into(events));
        String event = events.poll(25, TimeUnit.SECONDS);
        assertTrue(event, event != null && event.startsWith("error "));
    }

    @Test
    public void updateDownloadsOnlyTheChangedFiles() throws Exception {
        byte[] level = "level one".getBytes(StandardCharsets.UTF_8);
        // The level file is deleted locally and published on the server with new content, packed
        // with ByteCipher.decode as stored files are.
        AssetLoader.deleteFile("levels/1.bin");
        GameServer.publish("levels/1.bin", ByteCipher.decode(level));
        // The characters file is published with the same content the device already has, so only
        // the level file differs.
        GameServer.publish("characters/characters.bin", ByteCipher.decode(AssetLoader.readBytes("characters/characters.bin")));
        BlockingQueue<String> events = new LinkedBlockingQueue<>();
        reporter.startUpdate(into(events));
        List<String> seen = new java.util.ArrayList<>();
        // Reads events until "complete"; every event before it must be a progress event, and a 10
        // s gap yields null, which fails the assertion.
        for (String event; !"complete".equals(event = events.poll(10, TimeUnit.SECONDS)); ) {
            assertTrue(String.valueOf(event), event != null && event.startsWith("progress "));
            seen.add(event);
        }
        // "level one" is 9 bytes, so the last progress for this file reads 9/9.
        assertTrue(seen.toString(), seen.contains("progress levels/1.bin 9/9"));
        assertTrue(seen.toString(), seen.stream().noneMatch(e -> e.contains("characters")));
        // The downloaded file reads back as the plain bytes.
        assertArrayEquals(level, AssetLoader.readBytes("levels/1.bin"));
    }
}
