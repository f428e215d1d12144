/*
 * Stand-in for the remote servers the project calls: one small HTTP server on this machine's
 * loopback. Each part adds its routes in start(), and start() points that part's settings
 * (Java system properties, read by the code in place of the host it names) at this server.
 * The README's start command and the tests start it.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public final class LocalServer {

    private static HttpServer server;

    private static String base;

    private LocalServer() {
    }

    /** Starts the server once and returns its base URL, such as http://127.0.0.1:40123. */
    public static synchronized String start() throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.setExecutor(Executors.newCachedThreadPool());
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            server.createContext("/game", new GameServer());
            server.createContext("/zentero/crashlog", new CrashLogServer());
            server.createContext("/zentero/login", new ZenteroLoginServer());
            server.createContext("/support", new SupportServer());
            server.createContext("/login", new LoginServer());
            server.createContext("/qcoin", new QcoinServer());
            server.createContext("/pay", new PayServer());
            server.start();
        }
        // Each Robolectric sandbox has its own server: the settings point at the one started last.
        System.setProperty("fennorix.version.url", base + "/game/version");
        System.setProperty("fennorix.time.url", base + "/game/time");
        System.setProperty("fennorix.tag.url", base + "/game/stats");
        System.setProperty("fennorix.upload.url", base + "/game/stats");
        System.setProperty("fennorix.record.url", base + "/game/record");
        System.setProperty("fennorix.update.url", base + "/game/update");
        System.setProperty("zentero.crashlog.server", base + "/zentero/crashlog");
        System.setProperty("zentero.login.server", base + "/zentero/login");
        System.setProperty("qihoo.relation.server", base + "/support/relation");
        System.setProperty("qihoo.sysmsg.server", base + "/support/sysmsg");
        System.setProperty("qihoo.float.server", base + "/support/float");
        System.setProperty("qihoo.login.server", base + "/login/intf");
        System.setProperty("qihoo.login.oauth", base + "/login/oauth2/authorize.json?");
        System.setProperty("qcoinpay.server", base + "/qcoin");
        System.setProperty("qihoo.pay.server", base + "/pay");
        return base;
    }

    /** Reads the request body whole. */
    public static byte[] body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The query parameters and, for a form post, the form fields, decoded as UTF-8. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parse(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(body(exchange), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    static void parse(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Sends a whole answer and closes the exchange. */
    public static void reply(HttpExchange exchange, int code, String type, byte[] data)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    /** Sends a UTF-8 text answer. */
    public static void reply(HttpExchange exchange, int code, String text) throws IOException {
        reply(exchange, code, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }
}
