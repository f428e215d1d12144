/*
 * Stand-in for the game's own server, under /game: the version check of the game's settings
 * file, the files it hands out, the server time, and the list of its files as zlib-compressed
 * JSON. It hands out what was published to it (publish), such as a newer hsgame.properties.
 */
package localserver;

import com.fennorix.platform.util.Md5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.DeflaterOutputStream;

public final class GameServer implements HttpHandler {

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** Hands out data under /game/files/NAME from now on. */
    public static void publish(String name, byte[] data) {
        files.put(name, data);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/game".length());
        String base = LocalServer.start() + "/game";
        if (path.equals("/version")) {
            // A newer settings file is one whose digest differs from the game's.
            byte[] settings = files.get("hsgame.properties");
            String md5 = LocalServer.params(exchange).get("md5");
            boolean newer = settings != null && !Md5Utils.md5(settings).equals(md5);
            LocalServer.reply(exchange, 200, newer ? base + "/files/hsgame.properties" : "error");
        } else if (path.equals("/time")) {
            LocalServer.reply(exchange, 200, String.valueOf(System.currentTimeMillis()));
        } else if (path.equals("/list")) {
            LocalServer.reply(exchange, 200, "application/octet-stream", deflate(list()));
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            LocalServer.reply(exchange, 200, "application/octet-stream", files.get(path.substring(7)));
        } else {
            LocalServer.reply(exchange, 404, "not found");
        }
    }

    private static byte[] list() {
        try {
            JSONArray array = new JSONArray();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                array.put(new JSONObject().put("file", file.getKey())
                        .put("md5", Md5Utils.md5(file.getValue())));
            }
            return new JSONObject().put("Array", array).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] deflate(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (DeflaterOutputStream deflater = new DeflaterOutputStream(out)) {
            deflater.write(data);
        }
        return out.toByteArray();
    }
}
