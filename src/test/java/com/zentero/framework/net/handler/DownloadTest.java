/*
 * Checks the file and binary download handlers against routes that serve a seeded 64 KiB buffer.
 * serve() honours the Range header and can stall after the first 16 KiB until the cut latch opens.
 * That lets a download be canceled midway and later resumed from its partial data. Each Range
 * header is recorded so the resume offset can be checked. A chunked route with no length checks
 * that a resume answered in full replaces a longer partial file.
 */
package com.zentero.framework.net.handler;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.zentero.framework.TestHttp;
import com.zentero.framework.net.AsyncHttpRequest;
import com.zentero.framework.net.IRequestHandle;

import org.apache.http.Header;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CountDownLatch;

import static com.zentero.framework.TestHttp.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Filled from Random(7), so every run serves the same bytes.
     */
    private final byte[] content = new byte[64 * 1024];
    /**
     * Every Range header in arrival order. Index 2 is the third request, the resume.
     */
    private final List<String> ranges = Collections.synchronizedList(new ArrayList<>());
    /**
     * Opened by the test after it cancels, releasing the stalled response.
     */
    private final CountDownLatch cut = new CountDownLatch(1);
    private Context ctx;
    private TestHttp http;

    /** Answers the Range header the framework always sends: 200 from 0, else 206. */
    private void serve(HttpExchange ex, boolean stall) throws IOException {
        String range = ex.getRequestHeaders().getFirst("Range");
        ranges.add(range);
        // "bytes=" is 6 characters, so "bytes=16384-" yields 16384.
        int start = Integer.parseInt(range.substring(6, range.indexOf('-')));
        if (start > 0) {
            ex.getResponseHeaders().set("Content-Range",
                    "bytes " + start + "-" + (content.length - 1) + "/" + content.length);
        }
        // For start 16384 this sends 206 with 49152 bytes and "bytes 16384-65535/65536". For start
        // 0 it sends 200 with all 65536 bytes.
        ex.sendResponseHeaders(start > 0 ? 206 : 200, content.length - start);
        try (OutputStream out = ex.getResponseBody()) {
            // The first 16 KiB is flushed before any stall, so the client can store a partial
            // before the cut.
            out.write(content, start, 16 * 1024);
            out.flush();
            if (stall) {
                cut.await();
            }
            out.write(content, start + 16 * 1024, content.length - start - 16 * 1024);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    @Before
    public void setUp() throws Exception {
        new Random(7).nextBytes(content);
        ctx = RuntimeEnvironment.getApplication();
        http = new TestHttp().on("/file", ex -> serve(ex, false)).on("/cut", ex -> serve(ex, true))
                .on("/chunked", ex -> {
                    // A length of 0 makes the JDK server use chunked encoding, so the reply has no
                    // Content-Length, and it ignores Range.
                    ex.sendResponseHeaders(200, 0);
                    try (OutputStream out = ex.getResponseBody()) {
                        out.write(content);
                    }
                });
    }

    static class Download extends FileResponseHandler {
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        File file;

        Download(File target, AsyncHttpRequest request) throws IOException {
            super(target, true, request);
        }

        /**
         * Only the total is logged, which lets tests look for "progress 65536".
         */
        @Override public void onDownloadProgress(int written, int total) { events.add("progress " + total); }
        @Override public void onSuccess(Header[] headers, File result) { file = result; events.add("success"); }
        @Override public void onFailed(int code) { events.add("failed " + code); }
        @Override public void onCancel() { events.add("cancel"); }
        @Override public void onFinish() { events.add("finish"); }
    }

    @Test
    public void downloadsWithProgressAndResumesAfterACut() throws Exception {
        File target = new File(ctx.getFilesDir(), "dl/update.bin");
        AsyncHttpRequest request = new AsyncHttpRequest(ctx);
        Download whole = new Download(target, request);
        request.get(http.base + "/file", whole);
        await(() -> whole.events.contains("finish"));
        assertEquals("progress 65536", whole.events.get(0));
        assertEquals(target, whole.file);
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));

        AsyncHttpRequest first = new AsyncHttpRequest(ctx);
        Download cutOff = new Download(target, first);
        // Waits for the first progress, which comes once data flows, then cancels while the server
        // is stalled. After that it frees the server.
        IRequestHandle handle = (IRequestHandle) first.get(http.base + "/cut", cutOff);
        await(() -> cutOff.events.contains("progress 65536"));
        handle.cancel();
        cut.countDown();
        await(() -> cutOff.events.contains("finish"));
        assertFalse(cutOff.events.contains("success"));
        assertTrue(cutOff.events.contains("cancel"));
        // A canceled download leaves no file at the target path.
        assertFalse(target.exists());

        AsyncHttpRequest second = new AsyncHttpRequest(ctx);
        Download resumed = new Download(target, second);
        second.get(http.base + "/file", resumed);
        await(() -> resumed.events.contains("finish"));
        String range = ranges.get(2);
        // The header has the form "bytes=N-", so dropping the prefix and the trailing dash leaves
        // N. It must be at least the 16 KiB the cut request delivered.
        int offset = Integer.parseInt(range.substring(6, range.length() - 1));
        assertTrue(range, offset >= 16 * 1024 && offset < content.length);
        assertTrue(resumed.events.contains("success"));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    /** A resume answered whole, with no length, replaces the longer partial file. */
    @Test
    public void aResumeAnsweredWithoutALengthKeepsNoStaleTail() throws Exception {
        File target = new File(ctx.getFilesDir(), "dl/chunked.bin");
        target.getParentFile().mkdirs();
        // The partial is 4 bytes longer than the content and has a nonzero byte near its end. The
        // full reply must match the content exactly, so none of that tail may survive.
        byte[] partial = new byte[content.length + 4];
        partial[partial.length - 2] = 1;
        // The handler resumes from target.tmp, so the partial is placed there.
        Files.write(new File(target.getPath() + ".tmp").toPath(), partial);
        AsyncHttpRequest request = new AsyncHttpRequest(ctx);
        Download resumed = new Download(target, request);
        request.get(http.base + "/chunked", resumed);
        await(() -> resumed.events.contains("finish"));
        assertTrue(resumed.events.contains("success"));
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }

    @Test
    public void binaryDataArrivesOnceInMemory() throws Exception {
        List<byte[]> received = new ArrayList<>();
        List<String> finished = new ArrayList<>();
        new AsyncHttpRequest(ctx).get(http.base + "/file", new BinaryDataResponseHandler() {
            @Override public void onSuccess(Header[] headers, byte[] data) { received.add(data); }
            @Override public void onFinish() { finished.add("finish"); }
        });
        await(() -> !finished.isEmpty());
        // The pause after finish gives a second onSuccess time to show up before the count is
        // checked.
        Thread.sleep(100);
        await(() -> true);
        assertEquals(1, received.size());
        assertArrayEquals(content, received.get(0));
    }
}
