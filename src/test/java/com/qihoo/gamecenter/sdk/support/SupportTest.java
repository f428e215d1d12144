/*
 * Tests drive the share, bind, relogin and system-message code against a local HTTP server. Before
 * each test, the server's base address is published through system properties. Background work
 * posts its answers to the main looper, so the static await idles that looper until a condition
 * holds. SuspendTest imports and reuses that helper. Callback values collect in the shared results
 * list, which each helper clears before it starts. A host activity that the code starts is taken
 * from the shadow application, built with setup and torn down through close. Tests that point a
 * property at an unreachable port restore it in a finally block.
 */
package com.qihoo.gamecenter.sdk.support;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import com.qihoo.gamecenter.sdk.activity.ContainerActivity;
import com.qihoo.gamecenter.sdk.common.task.TaskCallback;
import com.qihoo.gamecenter.sdk.login.plugin.util.PluginVersion;
import com.qihoo.gamecenter.sdk.support.share3rd.loginretry.LoginRetryHelper;
import com.qihoo.gamecenter.sdk.support.share3rd.loginretry.RetryRequest;
import com.qihoo.gamecenter.sdk.support.share3rd.sinaweibo.weibobind.WeiBoBindView;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.MarkReadResult;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.MarkReadTask;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.MessageListResult;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.MessageListTask;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.RecentMessageResult;
import com.qihoo.gamecenter.sdk.support.systemmessage.task.RecentMessageTask;

import localserver.LocalServer;
import localserver.SupportServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SupportTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds callback values in arrival order. share, run and the assertions read it by index, so
     * every helper clears it first or stale answers would be read.
     */
    private final List<Object> results = new ArrayList<>();

    /** Another test class may have started its own server (its own class loader): use this one. */
    @Before
    public void startServer() throws Exception {
        String base = LocalServer.start();
        // The relation property is what share and bind requests use: replacing it makes share
        // fail. The sysmsg property serves the message tasks.
        System.setProperty("qihoo.relation.server", base + "/support/relation");
        System.setProperty("qihoo.sysmsg.server", base + "/support/sysmsg");
    }

    /** Runs the main looper until done: the background tasks post their results to it. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is ten seconds of wall-clock time. Once it passes, the assertion fails the
        // test with "timed out" instead of spinning forever.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs every task queued on the main looper so far. The short sleep then gives
            // background threads time to post the next ones.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The host activity the code started, built as the system would. */
    private ActivityController<ContainerActivity> startedHost() throws InterruptedException {
        // A one-element array lets the lambda store the intent it found, since a lambda can only
        // capture effectively final locals.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call consumes exactly one
        // started activity. Waiting covers starts made from background threads.
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        // Builds the host from the very intent the code started, so the host reads the same extras
        // it would on a device.
        return Robolectric.buildActivity(ContainerActivity.class, started[0]).setup();
    }

    private static void close(ActivityController<ContainerActivity> host) {
        // finish comes before the lifecycle teardown, so the activity is marked finishing the way
        // a real close would leave it.
        host.get().finish();
        host.pause().stop().destroy();
    }

    /**
     * There are two outcomes. Either the callback answers at once, or a host activity showing the
     * bind screen is started. In the second case results ends as ["bind screen", answer];
     * otherwise it is just [answer].
     */
    private JSONObject share(Intent intent) throws Exception {
        results.clear();
        new DispatcherSupport().execute(app, DispatcherSupport.SHARE_SINA_WEIBO, intent, results::add);
        // peekNextStartedActivity leaves the intent queued, so startedHost can still take it on
        // the next line.
        await(() -> !results.isEmpty() || shadowOf(app).peekNextStartedActivity() != null);
        if (results.isEmpty()) {
            ActivityController<ContainerActivity> bind = startedHost();
            // The host's content view holds the screen as its first child.
            ViewGroup view = (ViewGroup) ((ViewGroup) bind.get().findViewById(android.R.id.content)).getChildAt(0);
            assertTrue(view instanceof WeiBoBindView);
            results.add("bind screen");
            // The bind extra chooses how the screen is left: clicking its third child, or pressing
            // back.
            if (intent.getBooleanExtra("bind", false)) {
                view.getChildAt(2).performClick();
            } else {
                bind.get().onBackPressed();
            }
            // Waits for the callback's answer, which follows the marker, so the list holds two
            // entries.
            await(() -> results.size() == 2);
            assertTrue(bind.get().isFinishing());
            close(bind);
        }
        // Taking the last entry serves both outcomes: index 0 when only the answer arrived, index
        // 1 after the bind screen.
        return new JSONObject((String) results.get(results.size() - 1));
    }

    private static Intent post(String content) {
        return new Intent().putExtra("weibo_content", content);
    }

    /** The server keeps the binding, so the steps run in this order in one test. */
    @Test
    public void shareChecksTheBindOpensTheBindScreenWhenUnboundAndSharesOnceBound() throws Exception {
        // Backing out of the bind screen still produces a JSON answer through the callback.
        JSONObject unbound = share(post("hello"));
        assertEquals("bind screen", results.get(0));
        assertEquals(-6, unbound.getInt("errno"));
        assertEquals(0, unbound.getJSONObject("data").getInt("status"));

        // Going through the bind screen first leads the same call on to the actual share. With no
        // picture extra, the reported pic_size is 0.
        JSONObject shared = share(post("hello").putExtra("bind", true));
        assertEquals("bind screen", results.get(0));
        assertEquals(0, shared.getInt("errno"));
        assertEquals("hello", shared.getJSONObject("data").getString("text"));
        assertEquals(0, shared.getJSONObject("data").getInt("pic_size"));

        // Now that binding succeeded, no bind screen appears. That is why results holds one entry,
        // and the server reports the file's exact 1234 bytes.
        File picture = new File(app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            out.write(new byte[1234]);
        }
        shared = share(post("with a picture").putExtra("weibo_content_pic", picture.getPath()));
        assertEquals(1, results.size());
        assertEquals(1234, shared.getJSONObject("data").getInt("pic_size"));

        // Local checks, the server's own error, and no server at all.
        assertEquals(-1, share(post("")).getInt("errno"));
        // An empty file whose name ends in .bmp. It gets errno -3, distinct from the -1 that empty
        // text gets.
        File bmp = new File(app.getCacheDir(), "shot.bmp");
        assertTrue(bmp.createNewFile());
        assertEquals(-3, share(post("x").putExtra("weibo_content_pic", bmp.getPath())).getInt("errno"));
        // 141 characters of text produce errno 1.
        char[] longText = new char[141];
        Arrays.fill(longText, 'x');
        assertEquals(1, share(post(new String(longText))).getInt("errno"));
        String server = System.getProperty("qihoo.relation.server");
        // Nothing listens on loopback port 1, so the connection fails and the answer carries errno
        // 400.
        System.setProperty("qihoo.relation.server", "http://127.0.0.1:1");
        try {
            assertEquals(400, share(post("hello")).getInt("errno"));
        } finally {
            // Restored in finally, so a failed assertion does not leave later tests pointed at the
            // dead port.
            System.setProperty("qihoo.relation.server", server);
        }
    }

    @Test
    public void theBindScreenHandsBackNullOnBack() throws Exception {
        // The bind URL is built on the relation server, with appid and access_token in the query.
        String bindUrl = System.getProperty("qihoo.relation.server") + "/9/sinaweibo/bind?appid=1&access_token=t";
        PluginVersion.launch(app, new Intent().putExtra("function_code", DispatcherSupport.BIND_SINA_WEIBO)
                .putExtra("bindurl", bindUrl), results::add);
        ActivityController<ContainerActivity> host = startedHost();
        // Leaving without binding delivers the string "null" as the only callback value.
        host.get().onBackPressed();
        close(host);
        assertEquals(Arrays.asList("null"), results);
    }

    @Test
    public void loginRetryHelperSendsAgainOnlyAfterANewLogin() throws Exception {
        // Replies are taken in order by remove(0). The first one, errno 4001, starts a relogin;
        // the second is what a retry gets.
        List<String> replies = new ArrayList<>(Arrays.asList("{\"errno\":4001}", "{\"errno\":0}"));
        RetryRequest request = () -> replies.remove(0);
        // requestWithRelogin blocks until the login finishes, so it runs on its own thread while
        // this thread drives the login activity.
        FutureTask<String> retry = new FutureTask<>(() -> LoginRetryHelper.requestWithRelogin(app, request));
        new Thread(retry).start();
        ActivityController<ContainerActivity> login = startedHost();
        // SuspendTest's login click expects the same function code 257.
        assertEquals(257, login.get().getIntent().getIntExtra("function_code", 0));
        // Delivering a successful login makes the helper send the request again and return the
        // second reply.
        login.get().execCallback("{\"errno\":0,\"data\":{}}");
        assertEquals("{\"errno\":0}", retry.get(10, TimeUnit.SECONDS));
        close(login);

        // The login screen closes with no result: the relogin fails and the first reply stands.
        replies.addAll(Arrays.asList("{\"errno\":4001}", "{\"errno\":0}"));
        retry = new FutureTask<>(() -> LoginRetryHelper.requestWithRelogin(app, request));
        new Thread(retry).start();
        // Closing the host without execCallback gives the relogin no result.
        close(startedHost());
        assertEquals("{\"errno\":4001}", retry.get(10, TimeUnit.SECONDS));
        // One reply is left unused, which shows the request was not sent a second time.
        assertEquals(1, replies.size());
    }

    /**
     * Runs one task and returns the first value its callback adds.
     */
    private Object run(android.os.AsyncTask<String, ?, ?> task, String... args) throws Exception {
        results.clear();
        task.execute(args);
        await(() -> !results.isEmpty());
        return results.get(0);
    }

    /**
     * A non-null result is stored as-is. A null result becomes "code message", so error cases
     * compare as strings such as "1 bad arguments".
     */
    private final TaskCallback<Object> callback = (code, message, result) -> results.add(result != null ? result
            : code + " " + message);

    @Test
    public void messageTasksFetchListAndMarkRead() throws Exception {
        // User 7001 gets three messages. Only message 2 is added with the flag set.
        SupportServer.addMessage("7001", "1", "welcome", false);
        SupportServer.addMessage("7001", "2", "we answered you", true);
        SupportServer.addMessage("7001", "3", "new event", false);

        RecentMessageResult recent = (RecentMessageResult) run(new RecentMessageTask(app, callback), "7001");
        assertEquals(0, recent.errorCode);
        assertEquals(3, recent.messages.size());
        // The newest message comes first: id 3 sits at index 0.
        assertEquals("3", recent.messages.get(0).id);
        assertTrue(recent.hasCustomerService);
        assertEquals("1", recent.guideVersion);

        // Ids are passed as one comma-separated string: messages 1 and 3.
        MarkReadResult marked = (MarkReadResult) run(new MarkReadTask(app, callback), "7001", "1,3");
        assertEquals(0, marked.errorCode);

        MessageListResult list = (MessageListResult) run(new MessageListTask(app, callback), "7001", "", "1");
        assertEquals(3, list.messages.size());
        assertFalse(list.hasMore);
        // After marking 1 and 3 read, only message 2 is unread, giving count 1 and ids ["2"].
        assertEquals(1, list.unreadCount);
        assertEquals(Arrays.asList("2"), list.unreadIds);
        // The recent list now holds a single message, matching the one still unread.
        recent = (RecentMessageResult) run(new RecentMessageTask(app, callback), "7001");
        assertEquals(1, recent.messages.size());
    }

    @Test
    public void messageTaskErrorsReachTheCallback() throws Exception {
        // User 7002 has no message 99. That failure arrives inside the result object, as errorCode
        // 2 and its error text, rather than through code and message.
        MarkReadResult marked = (MarkReadResult) run(new MarkReadTask(app, callback), "7002", "99");
        assertEquals(2, marked.errorCode);
        assertEquals("no such message", marked.error);
        // A list request with a single argument gets no result object, so the callback's string
        // form is compared.
        assertEquals("1 bad arguments", run(new MessageListTask(app, callback), "7002", "0"));
        String server = System.getProperty("qihoo.sysmsg.server");
        // The dead port makes the HTTP request itself fail. The task reports this as code 1 with
        // no result.
        System.setProperty("qihoo.sysmsg.server", "http://127.0.0.1:1");
        try {
            assertEquals("1 http request exception", run(new RecentMessageTask(app, callback), "7002"));
        } finally {
            System.setProperty("qihoo.sysmsg.server", server);
        }
    }
}
