/*
 * Drives the request layer against local routes: async and sync requests, builders, queues,
 * per-context pause and cancel, multipart upload, retries and the HttpCreater wrapper. Most tests
 * hand a Recorder to a request, wait until its callbacks arrive, and compare the ordered event
 * names. /echo answers with the method and the decoded parameter map, and also bumps hits. Tests
 * use that count to show whether a request reached the server.
 */
package com.zentero.framework.net;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Looper;

import com.zentero.framework.TestHttp;
import com.zentero.framework.net.handler.JSONModelResponseHandler;
import com.zentero.framework.net.handler.TextResponseHandler;
import com.zentero.framework.net.old.HttpCreater;
import com.zentero.framework.util.NoProGuard;

import localserver.LocalServer;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import static com.zentero.framework.TestHttp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {

    /** Notes each callback; every one must come on the main thread. */
    static class Recorder extends TextResponseHandler {
        /**
         * Callbacks arrive on other threads while the test thread polls, so the list is
         * synchronized.
         */
        final List<String> events = Collections.synchronizedList(new ArrayList<>());
        String text;
        boolean offMain;

        void note(String event) {
            // The |= keeps the flag true once any noted callback came off the main looper.
            offMain |= Looper.myLooper() != Looper.getMainLooper();
            events.add(event);
        }

        boolean finished() {
            return events.contains("finish");
        }

        @Override public void onStart() { note("start"); }
        @Override public void onSuccess(Header[] headers, String s) { text = s; note("success"); }
        @Override public void onFailed(int code) { note("failed " + code); }
        @Override public void onRetry(int n, Exception e) { note("retry " + n); }
        @Override public void onCancel() { note("cancel"); }
        @Override public void onFinish() { note("finish"); }
        /**
         * Progress is added without note(), so upload progress is not part of the main-thread
         * check.
         */
        @Override public void onUploadProgress(int written, int total) { events.add("up"); }
    }

    static class Model implements NoProGuard {
        String name;
    }

    private Context ctx;
    private TestHttp http;
    /**
     * Counts /echo calls, letting tests prove a paused, canceled or skipped request never hit the
     * server.
     */
    private final AtomicInteger hits = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // /json builds an object from the name parameter, /status replies with the code given in
        // its query, and /body returns the request body unchanged as UTF-8 text.
        http = new TestHttp().on("/echo", ex -> {
            hits.incrementAndGet();
            LocalServer.reply(ex, 200, ex.getRequestMethod() + " " + LocalServer.params(ex));
        }).on("/json", ex -> LocalServer.reply(ex, 200,
                "{\"name\":\"" + LocalServer.params(ex).get("name") + "\"}"))
          .on("/status", ex -> LocalServer.reply(ex,
                Integer.parseInt(LocalServer.params(ex).get("code")), "status"))
          .on("/body", ex -> LocalServer.reply(ex, 200, "text/plain; charset=utf-8",
                LocalServer.body(ex)));
    }

    /** A caller that keeps no reference to its handler, as HttpCreater's callers don't, still gets its answer. */
    @Test
    public void theAnswerReachesAHandlerThatNothingElseHolds() throws Exception {
        List<String> answers = Collections.synchronizedList(new ArrayList<>());
        new AsyncHttpRequest(ctx).get(http.base + "/echo", new RequestParams(), new TextResponseHandler() {
            @Override public void onSuccess(Header[] headers, String s) { answers.add(s); }
            @Override public void onFailed(int code) { answers.add("failed " + code); }
        });
        // The pause and the gc give a handler reachable only weakly the chance to be collected
        // before the answer arrives.
        Thread.sleep(1000);
        System.gc();
        await(() -> !answers.isEmpty());
        // "GET {}" is the echo of a GET with an empty parameter map.
        assertEquals("GET {}", answers.get(0));
    }

    @Test
    public void asyncGetAndPostAnswerOnTheMainThread() throws Exception {
        Recorder get = new Recorder();
        // The space in "a b" makes the round trip, as the "GET {q=a b}" assertion below shows.
        new AsyncHttpRequest(ctx).get(http.base + "/echo", new RequestParams("q", "a b"), get);
        List<Object> models = new ArrayList<>();
        List<Integer> failures = new ArrayList<>();
        class JsonHandler extends JSONModelResponseHandler<Model> {
            @Override protected Model parseJSONObject(Header[] headers, JSONObject json) {
                Model model = new Model();
                model.name = json.optString("name");
                return model;
            }
            @Override public void onSuccess(Header[] headers, Model model) { models.add(model.name); }
            @Override public void onFailed(int code) { failures.add(code); }
        }
        new AsyncHttpRequest(ctx).post(http.base + "/json", new RequestParams("name", "zed"),
                new JsonHandler());
        // /echo replies with "POST {}", which is not JSON, so this handler is expected to fail
        // with code 5.
        new AsyncHttpRequest(ctx).post(http.base + "/echo", new JsonHandler());
        // Each JSON handler lands in exactly one of the two lists, so a total of 2 means both have
        // answered.
        await(() -> get.finished() && models.size() + failures.size() == 2);

        assertEquals(Arrays.asList("start", "success", "finish"), get.events);
        assertEquals("GET {q=a b}", get.text);
        assertFalse(get.offMain);
        assertEquals(Arrays.asList("zed"), models);
        assertEquals("an answer that is not JSON fails", Arrays.asList(5), failures);
    }

    @Test
    public void syncBuilderReturnsCodeAndValue() {
        SyncHttpRequst.Builder builder = new SyncHttpRequst.Builder(ctx);
        builder.setUrl(http.base + "/echo");
        builder.setHttpMethod(BaseHttpRequest.HttpMethod.GET);
        builder.setParams(new RequestParams("k", "v"));
        builder.setResponseHandler(new TextResponseHandler());
        // commit runs the request on the calling thread and returns the status code together with
        // the handler's result.
        SyncHttpRequst.RequestResultWrapper result = builder.commit();
        assertEquals(200, result.code());
        assertEquals("GET {k=v}", result.value());

        Recorder failed = new Recorder();
        // The builder is reused. Only the URL and handler change, and the earlier GET method and
        // k=v parameters stay set.
        builder.setUrl(http.base + "/status?code=404");
        builder.setResponseHandler(failed);
        result = builder.commit();
        assertEquals(404, result.code());
        // A failed request yields no value, and the handler sees failed with the HTTP status
        // between start and finish.
        assertNull(result.value());
        assertEquals(Arrays.asList("start", "failed 404", "finish"), failed.events);
    }

    /** Sync mode takes any thread, one without a Looper too, and answers on it. */
    @Test
    public void syncModeRunsOnAWorkerThreadWithoutALooper() throws Exception {
        Recorder recorder = new Recorder();
        Thread worker = new Thread(() -> {
            ((BaseResponseHandler) recorder).setIsAsyncRequest(false);
            new SyncHttpRequst(ctx).get(http.base + "/echo", recorder);
        });
        worker.start();
        worker.join();
        assertEquals(Arrays.asList("start", "success", "finish"), recorder.events);
    }

    /** A screen's pool lets its idle threads end, so none stay once the screen is gone. */
    @Test
    public void aPoolsIdleThreadsEnd() throws Exception {
        List<Thread> workers = Collections.synchronizedList(new ArrayList<>());
        Recorder recorder = new Recorder() {
            // processResponse runs on the pool worker that executes the request, so this captures
            // that thread.
            @Override public String processResponse(Header[] headers, HttpEntity entity) {
                workers.add(Thread.currentThread());
                return super.processResponse(headers, entity);
            }
        };
        // A fresh ContextWrapper stands for a new screen with its own pool. The second await
        // passes only once that worker has ended after going idle.
        new AsyncHttpRequest(new ContextWrapper(ctx)).get(http.base + "/echo", recorder);
        await(recorder::finished);
        await(() -> !workers.get(0).isAlive());
    }

    @Test
    public void emptyUrlGivesTheEmptyResultAndNoCallback() {
        Recorder recorder = new Recorder();
        // An empty URL short-circuits: sync returns a result with code 5, async returns a handle
        // already finished, and neither fires any callback, start included.
        assertEquals(5, ((SyncHttpRequst.RequestResultWrapper) new SyncHttpRequst(ctx)
                .post("", recorder)).code());
        assertTrue(((IRequestHandle) new AsyncHttpRequest(ctx).get("", recorder)).isFinish());
        assertEquals(0, recorder.events.size());
    }

    @Test
    public void queueRunsInTurnAndStopsAtAFailure() throws Exception {
        Recorder[] handlers = {new Recorder(), new Recorder(), new Recorder()};
        String[] urls = {"/echo", "/status?code=500", "/echo"};
        AsyncHttpRequest.Builder[] builders = new AsyncHttpRequest.Builder[3];
        for (int i = 0; i < 3; i++) {
            builders[i] = new AsyncHttpRequest.Builder(ctx);
            builders[i].setUrl(http.base + urls[i]);
            // No method is set, and the "POST {}" echo below shows the builder posts by default.
            builders[i].setResponseHandler(handlers[i]);
        }
        List<String> queue = new ArrayList<>();
        AsyncHttpRequestQueue requests = new AsyncHttpRequestQueue();
        requests.add(builders);
        requests.commit(new AsyncHttpRequestQueue.RequestQueueCallback() {
            @Override public void onStart() { queue.add("start"); }
            @Override public void onFailed(int code) { queue.add("failed " + code); }
            @Override public void onFinish() { queue.add("finish"); }
        });
        // The extra 200 ms leaves time for a wrongly started third request or a late finish to be
        // recorded before the asserts.
        await(() -> queue.size() == 2);
        Thread.sleep(200);

        // The queue reports the failing status and then stops, with no finish callback after the
        // failure.
        assertEquals(Arrays.asList("start", "failed 500"), queue);
        assertEquals("POST {}", handlers[0].text);
        assertTrue(handlers[1].events.contains("failed 500"));
        // Only the first /echo ran, so the third request was never sent.
        assertEquals("the chain stops", 1, hits.get());
    }

    @Test
    public void pauseHoldsAndCancelStopsTheRequestsOfAContext() throws Exception {
        Context screen = new ContextWrapper(ctx);
        // The single worker is first blocked on a latch, so the request queues behind it and
        // cannot start before pause is applied.
        ExecutorService pool = Executors.newSingleThreadExecutor();
        CountDownLatch busy = new CountDownLatch(1);
        pool.execute(() -> awaitQuietly(busy));
        Recorder paused = new Recorder();
        new AsyncHttpRequest(screen, pool).get(http.base + "/echo", paused);
        AsyncRequestManager.pause(screen, true);
        busy.countDown();
        // After the worker is free, 300 ms with zero hits shows the paused request is being held.
        Thread.sleep(300);
        assertEquals(0, hits.get());
        AsyncRequestManager.pause(screen, false);
        await(paused::finished);
        assertEquals(Arrays.asList("start", "success", "finish"), paused.events);

        CountDownLatch busy2 = new CountDownLatch(1);
        pool.execute(() -> awaitQuietly(busy2));
        Recorder canceled = new Recorder();
        new AsyncHttpRequest(screen).get(http.base + "/echo", canceled);
        // Cancel is issued right after the get. The events and the unchanged hit count show the
        // request ended with cancel and never reached the server.
        AsyncRequestManager.cancel(screen);
        busy2.countDown();
        await(canceled::finished);
        assertEquals(Arrays.asList("start", "cancel", "finish"), canceled.events);
        assertEquals(1, hits.get());
    }

    /**
     * Wraps the checked InterruptedException so the wait can run inside a Runnable lambda.
     */
    private static void awaitQuietly(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void multipartSendsFileStreamAndTextWithProgress() throws Exception {
        File file = new File(ctx.getFilesDir(), "up.txt");
        Files.write(file.toPath(), "file-content".getBytes(StandardCharsets.UTF_8));
        // The Chinese text checks that text parts are sent as UTF-8 and labelled so.
        RequestParams params = new RequestParams("note", "中文");
        params.add("file", file);
        // The stream part has no file name of its own, so "s.bin" is given and should appear as
        // its filename.
        params.add("stream", new ByteArrayInputStream("stream-content".getBytes()), "s.bin");
        Recorder recorder = new Recorder();
        new AsyncHttpRequest(ctx).post(http.base + "/body", params, recorder);
        await(recorder::finished);

        String body = recorder.text;
        assertTrue(body, body.contains("name=\"note\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n中文\r\n"));
        assertTrue(body, body.contains("name=\"file\"; filename=\"up.txt\""));
        assertTrue(body, body.contains("\r\n\r\nfile-content\r\n"));
        assertTrue(body, body.contains("filename=\"s.bin\""));
        assertTrue(body, body.contains("\r\n\r\nstream-content\r\n"));
        assertTrue(recorder.events.contains("up"));
    }

    @Test
    public void refusedConnectionAndTimeoutAreRetriedThenReported() throws Exception {
        // Binding to port 0 and closing the socket leaves a port that nothing in the test listens
        // on, so connecting to it is refused.
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        Recorder refused = new Recorder();
        // The second constructor argument matches the retry count: 2 here gives "retry 1" and
        // "retry 2" before failing with code 5.
        new AsyncHttpRequest(ctx, 2).get("http://127.0.0.1:" + port + "/", refused);
        http.on("/hang", ex -> {
            try {
                // Sleeps longer than the 300 ms timeout set below and sends no reply, so the
                // client times out, retries once and then reports code 3.
                Thread.sleep(1500);
            } catch (InterruptedException e) {
                return;
            }
        });
        Recorder timedOut = new Recorder();
        AsyncHttpRequest request = new AsyncHttpRequest(ctx, 1);
        request.setRequestTimeout(300);
        request.get(http.base + "/hang", timedOut);
        await(() -> refused.finished() && timedOut.finished());

        assertEquals(Arrays.asList("start", "retry 1", "retry 2", "failed 5", "finish"),
                refused.events);
        assertEquals(Arrays.asList("start", "retry 1", "failed 3", "finish"), timedOut.events);
    }

    @Test
    public void httpCreaterHandsOverTheParsedJson() throws Exception {
        List<Object> answers = new ArrayList<>();
        Map<String, String> params = new HashMap<>();
        params.put("name", "zed");
        // The callback receives a result code and the parsed JSON. A JSON reply gives 1 and the
        // object, and the non-JSON /echo reply gives 5 and null.
        new HttpCreater().create(ctx, HttpCreater.HttpRequestMode.POST, http.base + "/json",
                params, null, (ret, json) -> answers.add(ret + " " + json), true, 0, 0).start();
        // Waiting after each start keeps the two answers in a fixed order for the final assertion.
        await(() -> answers.size() == 1);
        new HttpCreater().create(ctx, HttpCreater.HttpRequestMode.GET, http.base + "/echo",
                new HashMap(), null, (ret, json) -> answers.add(ret + " " + json), true, 0, 0)
                .start();
        await(() -> answers.size() == 2);

        assertEquals(Arrays.asList("1 {\"name\":\"zed\"}", "5 null"), answers);
    }
}
