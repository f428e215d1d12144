/*
 * Stand-in for the game's own server, under /game: the version check of the game's settings
 * file, the files it hands out, the server time, and the list of its files as zlib-compressed
 * JSON. It hands out what was published to it (publish), such as a newer hsgame.properties.
 * Its statistics part keeps each report posted to /stats (a form, zlib-compressed or not), answers
 * a replay request on /record with the reports of that UUID and record as zlib-compressed JSON,
 * and its resource update answers /update with the address of the patch list, whose entries give
 * each file with the MD5 of its unpacked content.
 */
package localserver;

import com.fennorix.platform.codec.ByteCipher;
import com.fennorix.platform.util.Md5Utils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

public final class GameServer implements HttpHandler {

    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();

    /** The statistics reports received, oldest first. */
    public static final List<Map<String, String>> reports = new CopyOnWriteArrayList<>();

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
            LocalServer.reply(exchange, 200, "application/octet-stream", deflate(list(false)));
        } else if (path.equals("/stats")) {
            reports.add(report(exchange));
            LocalServer.reply(exchange, 200, "ok");
        } else if (path.equals("/record")) {
            byte[] records = records(LocalServer.params(exchange));
            LocalServer.reply(exchange, 200, "application/octet-stream", deflate(records));
        } else if (path.equals("/update")) {
            LocalServer.reply(exchange, 200, base + "/patch");
        } else if (path.equals("/patch")) {
            LocalServer.reply(exchange, 200, base + "/files/#" + new String(list(true), StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && files.containsKey(path.substring(7))) {
            LocalServer.reply(exchange, 200, "application/octet-stream", files.get(path.substring(7)));
        } else {
            LocalServer.reply(exchange, 404, "not found");
        }
    }

    /** The files with the MD5 of their bytes, or of what they unpack to. */
    private static byte[] list(boolean unpacked) {
        try {
            JSONArray array = new JSONArray();
            for (Map.Entry<String, byte[]> file : files.entrySet()) {
                byte[] data = unpacked ? ByteCipher.decode(file.getValue()) : file.getValue();
                array.put(new JSONObject().put("file", file.getKey()).put("md5", Md5Utils.md5(data)));
            }
            return new JSONObject().put("Array", array).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The form fields of a report, whose body may be zlib-compressed. */
    private static Map<String, String> report(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            return LocalServer.params(exchange);
        }
        InflaterInputStream in =
                new InflaterInputStream(new ByteArrayInputStream(LocalServer.body(exchange)));
        Map<String, String> fields = new LinkedHashMap<>();
        LocalServer.parse(new String(in.readAllBytes(), StandardCharsets.UTF_8), fields);
        return fields;
    }

    /** The reports of the asked UUID and record, under "Array". */
    private static byte[] records(Map<String, String> query) {
        try {
            JSONArray array = new JSONArray();
            for (Map<String, String> report : reports) {
                if (query.get("UUID").equals(report.get("UUID"))
                        && query.get("recordID").equals(report.get("recordID"))) {
                    array.put(new JSONObject(report));
                }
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
