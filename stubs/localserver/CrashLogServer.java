/*
 * Stand-in for the crash-log upload host of com.zentero.framework.crashcatcher: it takes a
 * multipart upload and answers "succ" when it carries a timestamp, a sign (32 hex digits) and at
 * least one non-empty log file, else "fail".
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class CrashLogServer implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String body = new String(LocalServer.body(exchange), StandardCharsets.ISO_8859_1);
        int at = type.indexOf("boundary=");
        String sign = null;
        boolean ts = false;
        int files = 0;
        for (String part : at < 0 ? new String[0] : body.split("--" + type.substring(at + 9))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, Math.max(split + 4, part.length() - 2));
            if (head.contains("filename=")) {
                files += value.isEmpty() ? 0 : 1;
            } else if (head.contains("name=\"sign\"")) {
                sign = value;
            } else if (head.contains("name=\"ts\"")) {
                ts = true;
            }
        }
        boolean ok = ts && files > 0 && sign != null && sign.matches("[0-9a-f]{32}");
        LocalServer.reply(exchange, 200, ok ? "succ " + files : "fail");
    }
}
