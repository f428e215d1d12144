/*
 * Gives one test its own loopback HttpServer, with handlers added per path through chained on
 * calls. It also has a static await that idles the main looper until a condition holds.
 */
package com.zentero.framework;

import android.os.Looper;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A loopback server for one test, and a wait that lets the main looper deliver callbacks. */
public final class TestHttp {

    public final HttpServer server;

    public final String base;

    public TestHttp() throws Exception {
        // Port 0 lets the system pick a free port, so tests never clash. The real port is read
        // back on the next lines.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // A cached pool lets handlers run concurrently instead of one request at a time.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public TestHttp on(String path, HttpHandler handler) {
        server.createContext(path, handler);
        return this;
    }

    public static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; !done.getAsBoolean(); i++, Thread.sleep(5)) {
            // 2000 rounds of roughly 5 ms each allow about ten seconds before timing out.
            assertTrue("timed out", i < 2000);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A final idle delivers anything posted during the step that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
