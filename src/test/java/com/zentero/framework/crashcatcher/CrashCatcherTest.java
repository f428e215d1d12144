/*
 * Exercises HandleLog from writing crash entries to uploading them, against a local HTTP server
 * whose reply the test sets before each step. Log threads append entries to an ErrorLog file.
 * checkandSendLastLog then posts that file as a signed multipart body. The file is kept when the
 * reply is "no" and deleted when it is "succ". setUp points the upload property at the server,
 * clears Wi-Fi network info and resets the static log name, so each test starts from the same
 * state.
 */
package com.zentero.framework.crashcatcher;

import android.content.Context;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;

import com.zentero.framework.MD5;
import com.zentero.framework.TestHttp;

import localserver.LocalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zentero.framework.TestHttp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CrashCatcherTest {

    private Context ctx;
    /**
     * The server handler runs on its own thread and writes these fields, so both are volatile for
     * the test thread to see the reply choice and the captured body.
     */
    private volatile String answer;
    private volatile String upload;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        TestHttp http = new TestHttp().on("/upload", ex -> {
            upload = new String(LocalServer.body(ex), StandardCharsets.UTF_8);
            LocalServer.reply(ex, 200, answer);
        });
        // The upload URL is read from this system property, so every send goes to the local
        // /upload route.
        System.setProperty("zentero.crashlog.server", http.base + "/upload");
        // a device without Wi-Fi
        shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        // NAME is static and outlives a test, so it is set back to BASE_NAME each time.
        ErrorLogUtil.NAME = ErrorLogUtil.BASE_NAME;
    }

    /**
     * Writes "1" as the last send time, clears the captured body, starts a send, then waits until
     * the stored time is no longer "1", which marks the attempt as done.
     */
    private void sendAfterTheWait() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(ctx).edit()
                .putString(ErrorLogUtil.send_time, "1").commit();
        upload = null;
        HandleLog.getInstance().checkandSendLastLog();
        // The default is also "1", so a key that went missing keeps the wait going rather than
        // ending it.
        await(() -> !"1".equals(PreferenceManager.getDefaultSharedPreferences(ctx)
                .getString(ErrorLogUtil.send_time, "1")));
    }

    @Test
    public void dumpsLinesThenUploadsThemSignedAndDeletesThemOnSucc() throws Exception {
        HashMap<String, String> content = new HashMap<>();
        content.put("ver=", "1.0");
        HashMap<String, String> params = new HashMap<>();
        params.put("appid", "7");
        HandleLog log = HandleLog.getInstance();
        log.setPram(ctx, content, params, "secret");
        HandleLog.HandleThread thread = log.getThread(new IllegalStateException("boom"));
        thread.start();
        thread.join();
        thread = log.getThread("plain\ntext");
        thread.start();
        thread.join();

        File file = new File(ErrorLogUtil.PATH + "ErrorLog");
        List<String> lines = Files.readAllLines(file.toPath());
        // One FILE_CREATE_TIME header line plus one line per entry. Fields are joined by "*^*",
        // and newlines inside an entry become "@_@", so the stack trace and "plain\ntext" each
        // stay on a single line.
        assertEquals(3, lines.size());
        assertTrue(lines.get(0), lines.get(0).startsWith("FILE_CREATE_TIME"));
        assertTrue(lines.get(1), lines.get(1).startsWith("LOG_CREATE_TIME"));
        assertTrue(lines.get(1), lines.get(1).contains(
                "*^*ver=1.0*^*java.lang.IllegalStateException: boom@_@\tat "));
        assertTrue(lines.get(2), lines.get(2).endsWith("*^*ver=1.0*^*plain@_@text*^*"));

        // A reply other than "succ" must leave the file in place for a later attempt.
        answer = "no";
        sendAfterTheWait();
        assertTrue(upload.contains(String.join("\n", lines)));
        assertTrue("kept when the server refuses", file.exists());

        answer = "succ";
        // The length is read before sending because the signature covers the file size, and the
        // file is deleted after a successful send.
        long bytes = file.length();
        sendAfterTheWait();
        Map<String, String> fields = new HashMap<>();
        // Collects each text part of the multipart body: the field name, then the value up to the
        // CR that ends it.
        Matcher m = Pattern.compile("name=\"(\\w+)\"\r\nContent-Type: text/plain; charset=UTF-8"
                + "\r\n\r\n([^\r]*)\r\n").matcher(upload);
        while (m.find()) {
            fields.put(m.group(1), m.group(2));
        }
        // The sign is MD5 of the sorted params with ts, then the secret, then the byte count. For
        // example, ts "123" and 456 bytes give MD5("appid=7&ts=123secret456").
        assertEquals(MD5.getMD5("appid=7&ts=" + fields.get("ts") + "secret" + bytes),
                fields.get("sign"));
        assertTrue(upload.contains(String.join("\n", lines)));
        // Deletion can lag behind the captured upload, so it is awaited rather than checked once.
        await(() -> !file.exists());
    }
}
