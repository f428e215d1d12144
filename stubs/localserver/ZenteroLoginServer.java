/*
 * Stand-in for the sign-in service of com.zentero.framework.login.UserConnection: /rd gives a
 * signed-in user (qid and the Q and T cookies) an rd token derived from them, or an error when
 * one is missing; /jump sends the browser on to destUrl.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

final class ZenteroLoginServer implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = LocalServer.params(exchange);
        if (exchange.getRequestURI().getPath().endsWith("/jump")) {
            exchange.getResponseHeaders().set("Location", params.getOrDefault("destUrl", "/"));
            LocalServer.reply(exchange, 302, "");
            return;
        }
        String qid = params.getOrDefault("qid", "");
        String q = params.getOrDefault("Q", "");
        String t = params.getOrDefault("T", "");
        if (qid.isEmpty() || q.isEmpty() || t.isEmpty()) {
            LocalServer.reply(exchange, 200, "{\"errno\":1008,\"errmsg\":\"not signed in\"}");
            return;
        }
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1")
                    .digest((qid + "|" + q + "|" + t).getBytes(StandardCharsets.UTF_8));
            StringBuilder rd = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                rd.append(String.format("%02x", digest[i]));
            }
            LocalServer.reply(exchange, 200, "{\"errno\":0,\"rd\":\"" + rd + "\"}");
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
