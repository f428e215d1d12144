/*
 * Exercises HttpUtils against a local server started before each test, whose /game paths serve
 * files published through GameServer. Each test pairs a working request with one to a loopback
 * port with no listener. This checks how each helper reports failure: code 0 in the callback, a
 * null result, false, or a single onFailed call. The download test also checks that the saved file
 * matches byte for byte and that this process holds no descriptor on it afterwards.
 */
package com.fennorix.platform.net;

import com.fennorix.platform.util.Md5Utils;

import localserver.GameServer;
import localserver.LocalServer;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Stream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {

    private String base;

    @Before
    public void start() throws Exception {
        // LocalServer.start returns the server's base URL; the helpers under test live under its
        // /game path.
        base = LocalServer.start() + "/game";
    }

    /** A loopback address where nothing listens. */
    private static String refused() throws Exception {
        // Port 0 asks the system for a free port, and closing the socket at the end of the try
        // frees it again. A connection to the returned URL is then refused, unless another socket
        // takes the port in between.
        try (ServerSocket socket = new ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort() + "/x";
        }
    }

    /** Records the calls of a download. */
    static class Progress implements DownloadListener {
        final List<String> calls = new ArrayList<>();

        public void onProgress(int currentLength, int contentLength) {
            calls.add(currentLength + "/" + contentLength);
        }

        public void onFinished() {
            calls.add("finished");
        }

        public void onFailed(String errorInfo) {
            calls.add("failed");
        }
    }

    /** Whether a file descriptor of this process still points at the file. */
    private static boolean heldOpen(File file) throws Exception {
        Path target = file.getCanonicalFile().toPath();
        // Relies on /proc/self/fd, so it works only on Linux-like systems. Each entry is a symlink
        // to an open file, compared against the canonical path so a symlinked target still
        // matches. Entries that vanish or cannot be read count as no match.
        try (Stream<Path> fds = Files.list(Paths.get("/proc/self/fd"))) {
            return fds.anyMatch(fd -> {
                try {
                    return Files.readSymbolicLink(fd).equals(target);
                } catch (IOException e) {
                    return false;
                }
            });
        }
    }

    @Test
    public void postFormAnswersCodeOneWithTheBodyOrCodeZero() throws Exception {
        byte[] settings = "a=1\n".getBytes();
        GameServer.publish("hsgame.properties", settings);
        final List<String> answers = new ArrayList<>();
        ResponseCallback callback = new ResponseCallback() {
            public void onResponse(int code, String message) {
                answers.add(code + " " + message);
            }
        };
        HashMap params = new HashMap();
        // With the published file's MD5 the server answers code 1 with body "error"; with the
        // mismatching "0" it answers code 1 with the file's download URL.
        params.put("md5", Md5Utils.md5(settings));
        HttpUtils.postForm(base + "/version", params, callback, false);
        params.put("md5", "0");
        HttpUtils.postForm(base + "/version", params, callback, false);
        // The answers are read right after the calls with no waiting, so postForm with false must
        // invoke the callback before it returns.
        HttpUtils.postForm(refused(), params, callback, false);
        assertEquals("1 error", answers.get(0));
        assertEquals("1 " + base + "/files/hsgame.properties", answers.get(1));
        // A refused connection gives code 0 with a message that carries the connection error text.
        assertTrue(answers.get(2), answers.get(2).startsWith("0 ") && answers.get(2).contains("refused"));
    }

    @Test
    public void serverTimeIsTheServersClock() {
        long before = System.currentTimeMillis();
        long time = HttpUtils.fetchServerTime();
        // The server's time must fall between two local readings, which holds because the local
        // server runs on the test's own clock.
        assertTrue(time >= before && time <= System.currentTimeMillis());
        // A missing file gives null rather than an error body.
        assertNull(HttpUtils.postAndRead(base + "/files/none"));
    }

    @Test
    public void downloadReportsProgressAndFailure() throws Exception {
        byte[] data = new byte[3000];
        // Setting the final byte to 7 makes a file whose tail is lost or zeroed fail the
        // comparison.
        data[2999] = 7;
        GameServer.publish("blob.bin", data);
        File file = new File("target/blob.bin");
        Progress progress = new Progress();
        assertTrue(HttpUtils.downloadFile(base + "/files/blob.bin", file, progress));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertFalse(heldOpen(file));
        // Only the last two calls are fixed: the final progress must report 3000 of 3000, then
        // finished. The number of earlier progress calls may vary.
        assertEquals("3000/3000", progress.calls.get(progress.calls.size() - 2));
        assertEquals("finished", progress.calls.get(progress.calls.size() - 1));

        Progress failing = new Progress();
        assertFalse(HttpUtils.downloadFile(refused(), file, failing));
        // A refused download makes exactly one call, onFailed, with no progress before it.
        assertEquals(List.of("failed"), failing.calls);
    }

    @Test
    public void inflatedJsonGivesTheArray() throws Exception {
        // Publishing guarantees the list holds at least one entry named blob.bin.
        GameServer.publish("blob.bin", new byte[] {1});
        // fetchInflatedJson returns Object; the /list answer is a JSONArray of objects with a
        // "file" key.
        JSONArray files = (JSONArray) HttpUtils.fetchInflatedJson(base + "/list");
        boolean found = false;
        for (int i = 0; i < files.length(); i++) {
            found |= files.getJSONObject(i).getString("file").equals("blob.bin");
        }
        assertTrue(found);
        assertNull(HttpUtils.fetchInflatedJson(refused()));
    }
}
