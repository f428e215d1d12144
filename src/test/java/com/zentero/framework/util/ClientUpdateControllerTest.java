/*
 * Runs ClientUpdateController through its check and download steps against a local server. The
 * check builder fetches JSON. A parser turns it into a ClientUpdateItem with one target file per
 * listed path. The request callback logs need and force and calls nextStep, after which the
 * download callbacks report start, progress, each file and finish. The test then polls until the
 * controller's state reaches DONE and checks the order of events and the bytes of the second file.
 */
package com.zentero.framework.util;

import android.content.Context;

import com.zentero.framework.TestHttp;
import com.zentero.framework.net.AsyncHttpRequest;

import localserver.LocalServer;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static com.zentero.framework.TestHttp.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ClientUpdateControllerTest {

    @Test
    public void checksThenDownloadsEachFileWithProgressToDone() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        TestHttp http = new TestHttp()
                .on("/check", ex -> LocalServer.reply(ex, 200,
                        "{\"need\":true,\"force\":true,\"files\":[\"/pkg/a\",\"/pkg/b\"]}"))
                .on("/pkg", ex -> LocalServer.reply(ex, 200, "application/octet-stream",
                        ex.getRequestURI().getPath().repeat(5000).getBytes()));
        File dir = new File(ctx.getFilesDir(), "update");
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        List<Integer> progress = Collections.synchronizedList(new ArrayList<>());

        AsyncHttpRequest.Builder check = new AsyncHttpRequest.Builder(ctx);
        check.setUrl(http.base + "/check");
        ClientUpdateController controller = ClientUpdateController.Builder.create(ctx)
                .addReqeustPart(check, (headers, json) -> {
                    ClientUpdateController.ClientUpdateItem item =
                            new ClientUpdateController.ClientUpdateItem(
                                    json.optBoolean("need"), json.optBoolean("force"));
                    JSONArray files = json.optJSONArray("files");
                    for (int i = 0; i < files.length(); i++) {
                        // Paths from the JSON are made absolute, and their targets are named f0,
                        // f1 in list order.
                        item.addUpdateFile(http.base + files.optString(i), new File(dir, "f" + i));
                    }
                    return item;
                })
                .addRequestCallback(new ClientUpdateController.ClientUpdateRequestCallback() {
                    @Override
                    public void onSuccess(boolean need, boolean force,
                            ClientUpdateController.ClientUpdateItem item) {
                        events.add("need " + need + " force " + force);
                        // nextStep is called after logging, and the order asserted below has the
                        // downloads starting only after this callback.
                        getParentController().nextStep();
                    }
                })
                .addDownloadCallback(new ClientUpdateController.ClientUpdateDownloadCallback() {
                    @Override public void onStart() { events.add("start"); }
                    @Override public void onProgress(int index, float percent) {
                        // Only percentages in (0, 100] are counted, so a zero start report does
                        // not prove a file made progress.
                        if (percent > 0 && percent <= 100) progress.add(index);
                    }
                    @Override public void onSuccess(int index, File file) { events.add("file " + file.getName()); }
                    @Override public void onFailed(int index, int code) { events.add("failed " + code); }
                    @Override public void onFinish() { events.add("finish"); }
                })
                .commit();
        // The state is the only completion signal polled, so the callbacks must all have run by
        // the time DONE is seen.
        await(() -> controller.getUpdateState() == ClientUpdateController.ClientUpdateState.DONE);

        assertEquals(Arrays.asList("need true force true", "start", "file f0", "file f1", "finish"),
                events);
        assertTrue(progress.toString(), progress.containsAll(Arrays.asList(0, 1)));
        // f1 must hold exactly the body served for "/pkg/b".
        assertEquals("/pkg/b".repeat(5000), new String(Files.readAllBytes(new File(dir, "f1").toPath())));
    }
}
